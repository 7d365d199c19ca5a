/*
 * Moves a sprite upward from the bottom edge with a fixed sideways drift, and recycles it to the
 * bottom at a random x. The constructor runs FallingBitmap's first, so random and speed exist
 * before drift is drawn from random and y is moved to the bottom edge.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import android.graphics.Bitmap;

/**
 * A FallingBitmap that drifts the other way: it starts below the bottom edge and rises at its
 * speed while it drifts sideways, and starts again below the bottom at a random x once it has
 * left the top or either side.
 */
public class DriftingBitmap extends FallingBitmap
{
    private float drift;

    public DriftingBitmap(Bitmap bitmap, int screenHeight, int screenWidth)
    {
        super(bitmap, screenHeight, screenWidth);
        // drift lies in [-1, 1).
        drift = random.nextFloat()*2-1;
        // Replaces the above-the-top start that Particle gave, so the sprite rises into view from
        // the bottom edge.
        y = screenHeight;
    }

    public void update(boolean fading)
    {
        x += drift;
        y -= speed;
        // The sprite is recycled once it has fully left the top, fully left the left side, or
        // passed the right edge.
        if(y < - getBitmap().getHeight() || x < - getBitmap().getWidth() || x > screenWidth)
        {
            y = screenHeight;
            x = random.nextFloat() * screenWidth;
        }
    }
}
