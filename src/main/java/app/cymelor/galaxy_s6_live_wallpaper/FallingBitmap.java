/*
 * Gives Particle's grab-and-push behaviour new names and replaces its per-frame motion with a
 * plain fall. isMoving and setMoving use Particle's grab flag, and avoidPoint is Particle's
 * two-argument update, so a touch step and the fall move the same x and y. The screen size is kept
 * here because the constructor hands it to Particle in swapped order.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * A Particle that starts above the top edge at a random x and falls straight down at its own
 * speed, starting again above the top once it has passed the bottom. A touch pushes it away as it
 * pushes a grabbed Particle. It draws with the engine's paint rather than Particle's shared alpha,
 * so the fade flag that update takes leaves it as it is.
 */
public class FallingBitmap extends Particle
{
    /**
     * Each sprite has its own Random for its speed, its respawn x and, in DriftingBitmap, its
     * drift.
     */
    protected Random random = new Random();
    protected int screenHeight, screenWidth;
    protected float speed;

    public FallingBitmap(Bitmap bitmap, int screenHeight, int screenWidth)
    {
        // Particle spreads its start over its second argument and places it one bitmap height
        // above the top edge.
        super(bitmap, screenWidth, screenHeight);
        // These are stored after super returns, because Particle's constructor runs first. update
        // and DriftingBitmap read them afterwards.
        this.screenHeight = screenHeight;
        this.screenWidth  = screenWidth;
        // speed lies in [1, 3).
        speed = random.nextFloat()*2+1;
    }

    public boolean isMoving()
    {
        return isGrabbed();
    }

    public void setMoving(boolean moving)
    {
        setGrabbed(moving);
    }

    /**
     * Moves the sprite away from the point with Particle's decaying step, then releases it.
     */
    public void avoidPoint(float x, float y)
    {
        update(x, y);
    }

    /**
     * The fading flag is not used here. With speed 2 and screenHeight 800, y goes from 799 to 801
     * and is then reset to minus the bitmap height, so the sprite slides back in from above.
     */
    public void update(boolean fading)
    {
        y += speed;
        if(y > screenHeight)
        {
            y = - getBitmap().getHeight();
            x = random.nextFloat() * screenWidth;
        }
    }

    /**
     * Draws with the top-left corner at x, y using the paint the caller passes.
     */
    public void draw(Canvas canvas, Paint paint)
    {
        canvas.drawBitmap(getBitmap(), x, y, paint);
    }
}
