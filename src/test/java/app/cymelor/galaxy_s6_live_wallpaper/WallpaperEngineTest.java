/*
 * Drives LiveWallpaperEngine through WallpaperHost and reads the engine's private lists by
 * reflection. After stretches of looper time it checks frame counts, drawn bitmaps and list sizes.
 * A test writes preferences before host.start when the engine should read them at start, and after
 * it when the running engine's listener is under test.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallpaper as the system runs it: started by WallpaperHost, touched, set and stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest
{
    private final WallpaperHost host = new WallpaperHost();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Reads a private engine list by field name. The ArrayList is raw because the lists hold
     * different element types.
     */
    private ArrayList list(String name) throws Exception
    {
        return (ArrayList) WallpaperHost.field(LiveWallpaperEngine.class, name).get(host.engine);
    }

    /**
     * The trailing space keeps "s1" from matching "s11". The limit of -1 keeps trailing empty
     * pieces, so an occurrence on the last line still counts, and the number of pieces minus one
     * is the number of occurrences.
     */
    private int count(String drawn, String drawable)
    {
        return drawn.split("drawable/" + drawable + " ", -1).length - 1;
    }

    private void touch(int action, long time, float x, float y)
    {
        // Down time and event time are the same and the meta state is 0. Double-tap timing comes
        // from the times the caller passes.
        host.engine.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    @Test
    public void startDrawsBackgroundAndEveryFifthFrameAddsOneOfEachKind() throws Exception
    {
        // commit writes synchronously, so the values are in place before the engine starts.
        prefs.edit().putString("paper_background", "1").putString("default_color", "1")
                .putString("bubble_number", "4").commit();
        // Checks that the manifest declares the service with the BIND_WALLPAPER permission and
        // with wallpaper metadata that names the settings activity.
        ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        assertEquals(Manifest.permission.BIND_WALLPAPER, declared.serviceInfo.permission);
        assertEquals(Galaxy_S6_Live_SettingsActivity.class.getName(),
                new WallpaperInfo(RuntimeEnvironment.getApplication(), declared).getSettingsActivity());
        assertTrue(host.start() instanceof LiveWallpaperEngine);
        host.run(300);
        // (frames + 4) / 5 is frames / 5 rounded up: 11 frames add items on frames 1, 6 and 11,
        // which gives 3.
        int items = (host.frames + 4) / 5;
        assertEquals(3, items);
        String drawn = host.lastDrawn();
        // Value "1" maps to bg_7, scaled to the host's 480x800 surface.
        assertTrue(drawn.startsWith("Bitmap for resource:app.cymelor.galaxy_s6_live_wallpaper:drawable/bg_7 scaled to 480 x 800"));
        // default_color "1" draws every kind as s1, so each item adds one of each of three.
        assertEquals(3 * items, count(drawn, "s1"));
        assertEquals(items, list("bubbles").size());
        assertTrue(list("flakes").get(0) instanceof FallingBitmap);
        assertTrue(list("drops").get(0) instanceof DriftingBitmap);

        host.run(300);
        // The lists keep growing with the frame count, but only bubble_number of each kind, here
        // 4, are drawn, so s1 appears 3 * 4 = 12 times.
        assertEquals((host.frames + 4) / 5, list("drops").size());
        assertEquals(3 * 4, count(host.lastDrawn(), "s1"));
    }

    @Test
    public void touchGrabsItemsWithin80PxAndPushesThemAway() throws Exception
    {
        // One bubble is enough to give each list an item to grab.
        prefs.edit().putString("bubble_number", "1").commit();
        host.start();
        host.run(30);
        String[] lists = {"bubbles", "flakes", "drops"};
        for (int i = 0; i < lists.length; i++)
        {
            Particle item = (Particle) list(lists[i]).get(0);
            // A touch near another kind may have grabbed this one already.
            item.setGrabbed(false);
            float x = item.getX(), y = item.getY();
            // The centre is the top-left corner plus half the bitmap size. A point 81 px to the
            // right lies just outside 80 px, while (10, 10) lies about 14 px away.
            float centreX = x + item.getBitmap().getWidth() / 2f, centreY = y + item.getBitmap().getHeight() / 2f;
            touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), centreX + 81, centreY);
            assertFalse(item.isGrabbed());
            // Cancel ends the first touch, so the next down starts a fresh grab.
            touch(MotionEvent.ACTION_CANCEL, SystemClock.uptimeMillis(), centreX + 81, centreY);
            touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), centreX + 10, centreY + 10);
            assertTrue(item.isGrabbed());
            // 30 ms lets at least one frame push the grabbed item away from the touch to its lower
            // right.
            host.run(30);
            // An item that is not pushed moves at most 1 px left in a frame.
            assertTrue(item.getX() < x - 2);
            assertTrue(item.getY() < y);
            touch(MotionEvent.ACTION_CANCEL, SystemClock.uptimeMillis(), centreX + 10, centreY + 10);
        }
        // Sparks belong to touch off; with touch on, touches leave none behind.
        assertTrue(list("sparks").isEmpty());
    }

    @Test
    public void settingChangesReachTheRunningEngine() throws Exception
    {
        host.start();
        host.run(600);
        // commit fires the engine's preference listener, and value "2" maps to bg_3.
        prefs.edit().putString("paper_background", "2").commit();
        host.run(30);
        assertTrue(host.lastDrawn().startsWith("Bitmap for resource:app.cymelor.galaxy_s6_live_wallpaper:drawable/bg_3 "));

        prefs.edit().putString("bubble_number", "2").commit();
        host.run(30);
        // With default_color "0", every kind draws as s3, and bubble_number 2 caps each kind at
        // two.
        assertEquals(3 * 2, count(host.lastDrawn(), "s3"));

        prefs.edit().putString("default_color", "2").commit();
        // No looper time runs between the commit and this check, so the colour change must clear
        // the lists at once.
        assertTrue(list("bubbles").isEmpty() && list("flakes").isEmpty() && list("drops").isEmpty());
        host.run(600);
        assertEquals(0, count(host.lastDrawn(), "s3"));
        // default_color "2" draws s11.
        assertEquals(3 * 2, count(host.lastDrawn(), "s11"));

        prefs.edit().putBoolean("touch", false).commit();
        assertTrue(list("bubbles").isEmpty() && list("flakes").isEmpty() && list("drops").isEmpty());

        // A speed of 60 gives a frame every 60 ms, so 600 ms adds exactly 10 frames.
        prefs.edit().putString("bubble_falling_speed", "60").commit();
        int frames = host.frames;
        host.run(600);
        assertEquals(frames + 10, host.frames);
    }

    @Test
    public void destroyStopsTheLoopAndTheListener() throws Exception
    {
        host.start();
        host.run(300);
        // Calls the surface destroy and then the engine destroy, in the order the system uses.
        host.engine.onSurfaceDestroyed(host.engine.getSurfaceHolder());
        host.engine.onDestroy();
        int frames = host.frames;
        host.run(300);
        assertEquals(frames, host.frames);
        prefs.edit().putString("default_color", "3").commit();
        // The lists stay filled after this colour change, which shows the listener is no longer
        // registered.
        assertFalse(list("bubbles").isEmpty());
    }

    @Test
    public void drawingGoesOnAfterAMissedFrameAResizeAndANewSurface() throws Exception
    {
        host.start();
        host.run(300);
        // The next lock returns null. Drawing has to keep going after that skipped frame.
        host.nullLocks = 1;
        int frames = host.frames;
        host.run(300);
        assertTrue(host.frames > frames);

        SurfaceHolder holder = host.engine.getSurfaceHolder();
        // The new 800x480 size rescales the background. Default value "0" is bg_1.
        host.engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 800, 480);
        host.run(30);
        assertTrue(host.lastDrawn().startsWith("Bitmap for resource:app.cymelor.galaxy_s6_live_wallpaper:drawable/bg_1 scaled to 800 x 480"));

        host.engine.onSurfaceDestroyed(holder);
        // A new surface has to restart the drawing loop. After it, the bubble list grows by
        // exactly two over these 300 ms.
        host.engine.onSurfaceCreated(holder);
        frames = host.frames;
        int items = list("bubbles").size();
        host.run(300);
        assertTrue(host.frames >= frames + 10);
        assertEquals(items + 2, list("bubbles").size());
    }

    @Test
    public void touchesThrowSparksThatAreDrawnWhileTouchIsOffAndReused() throws Exception
    {
        // Sparks appear only with touch off, and colour "2" draws them as star3.
        prefs.edit().putBoolean("touch", false).putString("default_color", "2").commit();
        host.start();
        touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 240, 400);
        ArrayList sparks = list("sparks");
        // One down throws two sparks, both starting at the touch point.
        assertEquals(2, sparks.size());
        Star spark = (Star) sparks.get(0);
        assertEquals(240, spark.x, 0);
        assertEquals(400, spark.y, 0);

        host.run(30);
        assertEquals(2, count(host.lastDrawn(), "star3"));
        assertTrue(spark.x != 240 || spark.y != 400);

        // 8 s is long enough for the sparks to leave the screen. Finished sparks move to
        // idleSparks instead of being dropped.
        host.run(8000);
        assertTrue(sparks.isEmpty());
        assertEquals(2, list("idleSparks").size());
        assertEquals(0, count(host.lastDrawn(), "star3"));
        // A move reuses an idle spark: it is reset to the new point and put back into sparks.
        touch(MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(), 100, 100);
        assertTrue(list("idleSparks").isEmpty());
        assertTrue(sparks.contains(spark));
        assertEquals(100, spark.x, 0);
    }

    @Test
    public void doubleTapOpensSettingsOnlyWhileOndoubleIsOn() throws Exception
    {
        host.start();
        long time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, time, 200, 200);
        touch(MotionEvent.ACTION_UP, time + 50, 200, 200);
        // The second down comes 150 ms after the first, close enough to count as a double tap.
        touch(MotionEvent.ACTION_DOWN, time + 150, 200, 200);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Galaxy_S6_Live_SettingsActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed because the activity is started from a service context rather than
        // from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        touch(MotionEvent.ACTION_UP, time + 200, 200, 200);

        prefs.edit().putBoolean("ondouble", false).commit();
        // One second of looper time keeps the next taps from pairing with the earlier ones.
        host.run(1000);
        time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, time, 200, 200);
        touch(MotionEvent.ACTION_UP, time + 50, 200, 200);
        touch(MotionEvent.ACTION_DOWN, time + 150, 200, 200);
        // null means no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
