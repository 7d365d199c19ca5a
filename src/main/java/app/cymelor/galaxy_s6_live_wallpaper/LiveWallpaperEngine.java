/*
 * Runs a live wallpaper that paints a scaled background, three groups of moving bitmaps (Particle,
 * FallingBitmap, DriftingBitmap) and, while touch is off, a trail of Star sparks. onCreate decodes
 * the bitmaps and reads preferences. onSurfaceCreated measures the canvas, loads the background
 * and sends the first message 0. From then on, each drawFrame posts the next one through
 * EngineHandler. Preference changes rewrite the fields that drawFrame reads, and onDown flags
 * items near a touch so later frames move them by the touch point. Pending frame messages are
 * removed before bitmaps are recycled on surface or engine teardown.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implementing both gesture listeners lets one GestureDetector report onDown and onDoubleTap back
 * to this engine.
 */
class LiveWallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener,
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
{
    /**
     * Supplies resources and preferences, and starts the settings activity.
     */
    final Galaxy_S6_Live_service service;
    /**
     * Milliseconds between frames, so a larger preference value gives slower motion.
     */
    private int frameDelay;
    private Bitmap background;
    /**
     * Read by a Star's kind when colorMode is "3". Slot 6 decodes star1 again.
     */
    private Bitmap[] starBitmaps = new Bitmap[7];
    private Bitmap sparkle1, sparkle2, sparkle3;
    private Bitmap tile1, tile2, tile3, tile4, tile5, tile6, tile7, tile8, tile9, tile10, tile11;
    private Random random;
    private Paint paint;
    /**
     * Counts frames so that new items spawn only on multiples of 5.
     */
    private int frameCount;
    /**
     * Preference string; "0" to "3" choose tiles and sparkles in drawFrame. Any other value keeps
     * tile3 and draws no sparks.
     */
    private String colorMode;
    private int screenHeight, screenWidth;
    private GestureDetector gestureDetector;
    /**
     * Position of the last down event; both stay -1 until the first touch.
     */
    private float touchX, touchY;
    private String paperBackground;
    private boolean fadeInverted;
    /**
     * When true, touches push items aside; when false, touches leave sparks instead.
     */
    private boolean touchEnabled, doubleTapOpensSettings;
    private ArrayList sparks = new ArrayList(); /** Sparks currently on screen */
    private ArrayList idleSparks = new ArrayList(); /** Sparks that left the screen, kept for reuse */
    /**
     * Caps how many items of each list are moved, drawn and hit-tested. It does not limit how many
     * are stored.
     */
    private int bubbleCount;
    /**
     * bubbles holds Particles, drops holds DriftingBitmaps and flakes holds FallingBitmaps; each
     * list grows to at most 101.
     */
    private ArrayList bubbles, drops, pendingFlakes, flakes;
    /**
     * EngineHandler's implicit Handler() binds to the Looper of the thread that builds this
     * engine, so drawFrame runs on that thread.
     */
    private Handler handler = new EngineHandler(this);

    LiveWallpaperEngine(Galaxy_S6_Live_service service)
    {
        // Engine is an inner class of WallpaperService, so its constructor has to be called on the
        // enclosing service instance.
        service.super();
        this.service = service;
    }

    /**
     * Draws one frame and posts the next after frameDelay ms. A failed frame is swallowed; the next
     * one is posted all the same, and a canvas that was locked is handed back.
     */
    final void drawFrame()
    {
        int count = 0;
        // 10000 is a multiple of 5, so the spawn spacing holds across the wrap: 9999 goes to 0,
        // which spawns.
        frameCount++; if(frameCount >= 10000) { frameCount = 0; };

        // Every fifth frame adds one Particle until the list holds 101. At the default 30 ms delay
        // that is about one every 150 ms.
        if(frameCount % 5 == 0 && bubbles.size() < 101)
        {
            // "0" gives tile3, "1" tile1 and "2" tile11. "3" picks one of six tiles at random, and
            // any other value keeps tile3.
            Bitmap tile = tile3;
            if(colorMode.equals("0")){ tile = tile3;}
            else if(colorMode.equals("1")){ tile = tile1;}
            else if(colorMode.equals("2")){ tile = tile11;}
            else if(colorMode.equals("3"))
            {
                // nextInt(6)+1 gives 1 to 6, so each of the six listed tiles is equally likely.
                switch(random.nextInt(6)+1)
                {
                    case 1: tile = tile5; break;
                    case 2: tile = tile6; break;
                    case 3: tile = tile7; break;
                    case 4: tile = tile4; break;
                    case 5: tile = tile11; break;
                    case 6: tile = tile1; break;
                    default: tile = tile10; break;
                }
            }
            Particle particle = new Particle(tile, screenHeight, screenWidth);
            bubbles.add(particle);
        }
        // The same spawn rule and tile choice as above, applied to the FallingBitmap list.
        if(frameCount % 5 == 0 && flakes.size() < 101)
        {
            Bitmap tile = tile3;
            if(colorMode.equals("0")){ tile = tile3;}
            else if(colorMode.equals("1")){ tile = tile1;}
            else if(colorMode.equals("2")){ tile = tile11;}
            else if(colorMode.equals("3"))
            {
                switch(random.nextInt(6)+1)
                {
                    case 1: tile = tile5; break;
                    case 2: tile = tile6; break;
                    case 3: tile = tile7; break;
                    case 4: tile = tile4; break;
                    case 5: tile = tile11; break;
                    case 6: tile = tile1; break;
                    default: tile = tile10; break;
                }
            }
            FallingBitmap fallingBitmap = new FallingBitmap(tile, screenHeight, screenWidth);
            flakes.add(fallingBitmap);
        }

        // The same spawn rule and tile choice again, applied to the DriftingBitmap list.
        if(frameCount % 5 == 0 && drops.size() < 101)
        {
            Bitmap tile = tile3;
            if(colorMode.equals("0")){ tile = tile3;}
            else if(colorMode.equals("1")){ tile = tile1;}
            else if(colorMode.equals("2")){ tile = tile11;}
            else if(colorMode.equals("3"))
            {
                switch(random.nextInt(6)+1)
                {
                    case 1: tile = tile5; break;
                    case 2: tile = tile6; break;
                    case 3: tile = tile7; break;
                    case 4: tile = tile4; break;
                    case 5: tile = tile11; break;
                    case 6: tile = tile1; break;
                    default: tile = tile10; break;
                }
            }
            DriftingBitmap driftingBitmap = new DriftingBitmap(tile, screenHeight, screenWidth);
            drops.add(driftingBitmap);
        }

        SurfaceHolder holder = getSurfaceHolder();
        Canvas canvas = null;
        try
        {
            // If lockCanvas returns null, drawBackground throws. The catch swallows it, finally
            // still posts the next frame, and nothing is unlocked.
            canvas = holder.lockCanvas();
            drawBackground(canvas);
            // Only the first bubbleCount items take part. With bubbleCount 30 and 101 stored,
            // items 30 to 100 stay frozen and unseen.
            count = Math.min(bubbleCount, bubbles.size());

            for(int i = 0; i < count; i++)
            {
                Particle particle = (Particle) bubbles.get(i);
                // Grabbed particles are pushed away from the last touch point until their push
                // decays. All others follow their own velocity.
                if ( particle.isGrabbed() )
                    particle.update (touchX, touchY);
                else
                    particle.advance(fadeInverted);
                particle.draw   (canvas, paint);
            }

            count = Math.min(bubbleCount, flakes.size());
            for (int i = 0; i < count; i++)
            {
                FallingBitmap fallingBitmap = (FallingBitmap) flakes.get(i);
                if (fallingBitmap.isMoving())
                    fallingBitmap.avoidPoint (touchX, touchY);
                else
                    fallingBitmap.update(fadeInverted);
                fallingBitmap.draw   (canvas, paint);
            }

            count = Math.min(bubbleCount, drops.size());
            for (int i = 0; i < count; i++)
            {
                DriftingBitmap drift = (DriftingBitmap) drops.get(i);
                if (drift.isMoving())
                    drift.avoidPoint (touchX, touchY);
                else
                    drift.update(fadeInverted);
                drift.draw(canvas, paint);
            }



            // Sparks move only while touch is off, the same condition under which onTouchEvent
            // adds them.
            if(!touchEnabled)
            {
                // The list is locked while it is walked and sparks are removed from it.
                synchronized(sparks) {
                    for(int i = 0; i < sparks.size(); i++)
                    {
                        Star t = (Star) sparks.get(i);
                        t.move();
                        if(colorMode.equals("0")) {
                            // Each sparkle is drawn 10 px left of and above the star's point.
                            canvas.drawBitmap(sparkle1, t.x - 10, t.y - 10, paint);
                        }
                        else if(colorMode.equals("1")) {
                            canvas.drawBitmap(sparkle2, t.x - 10, t.y - 10, paint);
                        }
                        else if(colorMode.equals("2")) {
                            canvas.drawBitmap(sparkle3, t.x - 10, t.y - 10, paint);
                        }
                        else if(colorMode.equals("3")) {
                            canvas.drawBitmap(starBitmaps[t.kind], t.x - 10, t.y - 10, paint);
                        }
                        // A spark that left the screen moves to idleSparks for reuse. The index
                        // steps back so the element that shifted into slot i is not skipped.
                        if (t.x < 0 || t.x > screenWidth || t.y < 0 || t.y > screenHeight) {
                            idleSparks.add(sparks.remove(i));
                            i--;
                        }
                    }
                }
            }
        }
        catch (Exception e) {}
        finally
        {
            // Posting in finally keeps the loop alive even when a frame throws. onSurfaceDestroyed
            // removes this message to stop the loop.
            handler.sendEmptyMessageDelayed(0, frameDelay);
            if (canvas != null) holder.unlockCanvasAndPost(canvas);
        }
    }

    private void drawBackground(Canvas canvas)
    {
        canvas.drawBitmap(background, 0, 0, paint);
    }

    /**
     * type must be "0" to "9", or bg stays null and the scale call throws. screenWidth and
     * screenHeight must already be positive, which onSurfaceCreated ensures.
     */
    private void loadBackground(String type)
    {
        Bitmap bg = null;

        // The previous background is recycled before a new one is decoded, so only one full-size
        // copy is held.
        if (background != null) {        
	        
            if (!background.isRecycled())
            {
	            background.recycle();  
            	background = null;
	        } 
        }

        // Preference values map to drawables out of numeric order, for example "1" loads bg_7 and
        // "4" loads bg_2.
        if(type.equals("0"))
        {
            bg = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_1);
        }
        else if(type.equals("1"))
        {
            bg = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_7);
        }

        else if(type.equals("2"))
        {
            bg = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_3);
        }
        else if(type.equals("3"))
        {
            bg = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_4);
        }
        else if(type.equals("4"))
        {
            bg = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_2);
        }
        else if(type.equals("5"))
        {
            bg = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_6);
        }
        else if(type.equals("6"))
        {
            bg = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_5);
        }
        else if(type.equals("7"))
        {
            bg = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_8);
        }
        else if(type.equals("8"))
        {
            bg = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_9);
        }
        else if(type.equals("9"))
        {
            bg = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_10);
        }
        // Stretched to exactly the surface size, so drawBackground can draw it at 0,0 without
        // scaling.
        background = Bitmap.createScaledBitmap(
                        bg, screenWidth, screenHeight, true);
    }

    public void onCreate(SurfaceHolder holder)
    {
        super.onCreate(holder);
        // The lists and random are created here, so drawFrame and onDown depend on onCreate having
        // run.
        random = new Random();
        bubbles = new ArrayList();
        drops = new ArrayList();
        pendingFlakes = new ArrayList();
        flakes = new ArrayList();
        starBitmaps[0] = BitmapFactory.decodeResource(service.getResources(), R.drawable.star1);
        starBitmaps[1] = BitmapFactory.decodeResource(service.getResources(), R.drawable.star2);
        starBitmaps[2] = BitmapFactory.decodeResource(service.getResources(), R.drawable.star3);
        starBitmaps[3] = BitmapFactory.decodeResource(service.getResources(), R.drawable.star4);
        starBitmaps[4] = BitmapFactory.decodeResource(service.getResources(), R.drawable.star5);
        starBitmaps[5] = BitmapFactory.decodeResource(service.getResources(), R.drawable.star6);
        starBitmaps[6] = BitmapFactory.decodeResource(service.getResources(), R.drawable.star1);

        sparkle1 = BitmapFactory.decodeResource(service.getResources(), R.drawable.star1);
        sparkle2 = BitmapFactory.decodeResource(service.getResources(), R.drawable.star2);
        sparkle3 = BitmapFactory.decodeResource(service.getResources(), R.drawable.star3);


        tile1 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s1);
        tile2 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s2);
        tile3 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s3);
        tile4 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s4);
        tile5 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s5);
        tile6 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s6);
        tile7 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s7);
        tile8 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s8);
        tile9 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s9);
        tile10 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s10);
        tile11 = BitmapFactory.decodeResource(service.getResources(), R.drawable.s11);



        paint = new Paint();
        paint.setAntiAlias(true);
        // Starting at -1 makes the first drawFrame raise the count to 0, which spawns one item of
        // each kind at once.
        frameCount = -1; gestureDetector = new GestureDetector(this);
        touchX = -1; touchY = -1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // These preferences are stored as strings, and a non-numeric value makes parseInt throw
        // here.
        frameDelay = Integer.parseInt(prefs.getString("bubble_falling_speed", "30"));
        bubbleCount = Integer.parseInt(prefs.getString("bubble_number", "30"));
        colorMode = prefs.getString("default_color", "0");
        paperBackground = prefs.getString("paper_background", "0");
        Integer.parseInt(paperBackground);
        touchEnabled = prefs.getBoolean("touch", true);
        doubleTapOpensSettings = prefs.getBoolean("ondouble", true);
        // Touch events are always requested; touchEnabled only changes what a touch does.
        setTouchEventsEnabled(true);
    }

    /**
     * The frame loop is stopped before the tiles and sparkles are recycled and the listener is
     * removed.
     */
    public void onDestroy()
    {
        handler.removeMessages(0);
        /* Recycle bitmaps to release memory */
        if (tile1 != null) { tile1.recycle(); tile1 = null; }
        if (tile2 != null) { tile2.recycle(); tile2 = null; }
        if (tile3 != null) { tile3.recycle(); tile3 = null; }
        if (tile4 != null) { tile4.recycle(); tile4 = null; }
        if (tile5 != null) { tile5.recycle(); tile5 = null; }
        if (tile6 != null) { tile6.recycle(); tile6 = null; }
        if (tile7 != null) { tile7.recycle(); tile7 = null; }
        if (tile8 != null) { tile8.recycle(); tile8 = null; }
        if (tile9 != null) { tile9.recycle(); tile9 = null; }
        if (tile10 != null) { tile10.recycle(); tile10 = null; }
        if (tile11 != null) { tile11.recycle(); tile11 = null; }

        if (sparkle1!= null) { sparkle1.recycle(); sparkle1 = null; }
        if (sparkle2!= null) { sparkle2.recycle(); sparkle2 = null; }
        if (sparkle3!= null) { sparkle3.recycle(); sparkle3 = null; }
        // Unregisters from the same default preferences instance that onCreate registered with.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public boolean onDoubleTap(MotionEvent event)
    {
        if(doubleTapOpensSettings)
        {
            // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            Intent settings = new Intent(service.getApplicationContext(), Galaxy_S6_Live_SettingsActivity.class);
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(settings);
        }
        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent event)
    {
        return false;
    }

    public boolean onDown(MotionEvent event)
    {
        // The point is stored even while touch is off, since grabbed items and the hit tests below
        // read it.
        touchX = event.getX();
        touchY = event.getY();

        if(touchEnabled)
        {
        // Grab the items lying near the touch point


        int count = Math.min(bubbleCount, bubbles.size());
        for (int i = 0; i < count; i++)
        {
            Particle particle = (Particle) bubbles.get(i);
            // The hit test uses the item's centre: its top-left corner plus half its bitmap size.
            float x = particle.getX() + particle.getBitmap().getWidth()  / 2f;
            float y = particle.getY() + particle.getBitmap().getHeight() / 2f;
            // An item is grabbed when its centre lies within 80 px of the touch on both axes.
            // Centre (100,200) and touch (150,260) gives 50 and 60, so it is grabbed; touch
            // (190,200) gives 90 and misses. A centre exactly on the touch column is skipped.
            if(! particle.isGrabbed()    &&
              Math.abs(x - touchX) <= 80 &&
              Math.abs(y - touchY) <= 80 &&
                       x != touchX)
                particle.setGrabbed(true);
        }

        // Drops and both flake lists use the same 80 px square test, but they set moving instead
        // of grabbed.
        count =  Math.min(bubbleCount, drops.size());

        for (int i = 0; i < count; i++)
        {
            DriftingBitmap drift = (DriftingBitmap) drops.get(i) ;
            float x = drift.getX() + drift.getBitmap().getWidth()  / 2f;
            float y = drift.getY() + drift.getBitmap().getHeight() / 2f;
            if ( (!drift.isMoving()    &&
                    Math.abs(x - touchX) <= 80 &&
                    Math.abs(y - touchY) <= 80 &&
                    x != touchX))
            {
                drift.setMoving(true);
            }
        }

        count =  Math.min(bubbleCount, pendingFlakes.size());

        for(int i = 0; i < count; i++)
        {
            FallingBitmap fallingBitmap = (FallingBitmap) pendingFlakes.get(i);
            float x = fallingBitmap.getX() + fallingBitmap.getBitmap().getWidth()  / 2f;
            float y = fallingBitmap.getY() + fallingBitmap.getBitmap().getHeight() / 2f;
            if ( (!fallingBitmap.isMoving()    &&
                    Math.abs(x - touchX) <= 80 &&
                    Math.abs(y - touchY) <= 80 &&
                    x != touchX))
            {
                fallingBitmap.setMoving(true);
            }
        }
        count =  Math.min(bubbleCount, flakes.size());

        for(int i = 0; i < count; i++)
        {
            FallingBitmap fallingBitmap = (FallingBitmap) flakes.get(i);
            float x = fallingBitmap.getX() + fallingBitmap.getBitmap().getWidth()  / 2f;
            float y = fallingBitmap.getY() + fallingBitmap.getBitmap().getHeight() / 2f;
            if ( (!fallingBitmap.isMoving()    &&
                    Math.abs(x - touchX) <= 80 &&
                    Math.abs(y - touchY) <= 80 &&
                    x != touchX))
            {
                fallingBitmap.setMoving(true);
            }
        }
        }
        return true;
    }

    public boolean onFling(MotionEvent down, MotionEvent move, float velocityX, float velocityY)
    {
        return false;
    }

    public void onLongPress(MotionEvent event)
    {
    }

    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
    {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }

    public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY)
    {
        return false;
    }

    /**
     * Each key updates only its own field, so drawFrame picks up the change on its next frame.
     */
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {

        if(key.equals("bubble_falling_speed"))
        {
            frameDelay = Integer.parseInt(prefs.getString(key, "30"));
        }
        else if(key.equals("bubble_number"))
        {
            bubbleCount = Integer.parseInt(prefs.getString(key, "30"));
        }
        else if(key.equals("default_color"))
        {
            colorMode = prefs.getString(key, "0");
            // Changing colour empties all three lists, so drawFrame respawns items every fifth
            // frame with tiles of the new colour.
            flakes.removeAll(flakes);
            bubbles.removeAll(bubbles);
            drops.removeAll(drops);
        }
        else if(key.equals("touch"))
        {
            touchEnabled = prefs.getBoolean(key, true);
            // Turning touch off also empties the lists, and they refill from fresh starting
            // positions.
            if(!touchEnabled)
            {
                flakes.removeAll(flakes);
                bubbles.removeAll(bubbles);
                drops.removeAll(drops);
            }
        }
        else if(key.equals("ondouble"))
        {
            doubleTapOpensSettings = prefs.getBoolean(key, true);
        }
        else if(key.equals("paper_background"))
        {
            paperBackground   = prefs.getString("paper_background", "0");
            // Recycles the old background and rescales the new one to the current surface size.
            loadBackground(paperBackground);
        }
    }

    public void onShowPress(MotionEvent event) {
    }



    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * A new size is stored and the background rescaled to it. The call that follows
     * onSurfaceCreated keeps the size measured there, and its background.
     */
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        if (width == screenWidth && height == screenHeight) return;
        screenWidth  = width;
        screenHeight = height;
        loadBackground(paperBackground);
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        try
        {
            // The canvas is locked only to measure the surface. If the lock fails, the exception
            // is swallowed and no first frame is sent.
            Canvas c      = holder.lockCanvas();
            screenHeight  = c.getHeight();
            screenWidth   = c.getWidth();
            loadBackground(paperBackground);
            holder.unlockCanvasAndPost(c);
            // The single message that starts the loop; each drawFrame then posts the next.
            handler.sendEmptyMessage(0);

        }
        catch (Exception e) {}
    }

    /**
     * Message 0 is removed first, so no frame can draw with the background recycled below. The
     * tiles and sparkles stay for the next surface.
     */
    public void onSurfaceDestroyed(SurfaceHolder surfaceholder)
    {

        handler.removeMessages(0);
        if (background != null) { background.recycle(); background = null; }

        super.onSurfaceDestroyed(surfaceholder);
    }



    /**
     * While touch is off, as drawFrame only moves and retires sparks then, every touch event adds
     * two sparks at the touch point. num is min(2, idleSparks size), so idle sparks are reused
     * first and 2 - num new Stars fill the rest. With one idle spark, one is reset and one is
     * created. The event then goes to the gesture detector.
     */
    public void onTouchEvent(MotionEvent event)
    {
        // Which spark source is used: num is how many idle sparks are reused, at most two.
        super.onTouchEvent(event);

        int num;

        if(idleSparks.size() > 1) {num = 2;}
        else
        { num = idleSparks.size();}

        // Nothing is added while touch is on, and drawFrame does not draw sparks then either.
        if(!touchEnabled)
        {
            for(int i = 0; i < num; i++)
            {
                // Sparks are taken from the front of idleSparks and reset at the touch point.
                Star t = (Star)idleSparks.remove(0);
                t.reset((int)event.getX(), (int)event.getY(), 225);
                sparks.add(t);
            }
            for(int i = 0; i < (2 - num); i++) {
                sparks.add(new Star((int)event.getX(), (int)event.getY()));
            }
        }
        // Every event reaches the detector, so onDown and double-tap handling run whether or not
        // touch is enabled.
        gestureDetector.onTouchEvent(event);
    }
}
