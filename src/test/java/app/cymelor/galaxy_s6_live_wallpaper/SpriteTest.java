/*
 * Exercises FallingBitmap, DriftingBitmap and Particle directly, without the engine, on a single
 * 1000x800 tile.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sprites on their own: moving, coming back and being pushed away by a touch.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteTest
{
    /**
     * The tile is 5:4, so a kept shape means width*4 equals height*5, allowing for rounding.
     */
    private final Bitmap tile = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);

    @Test
    public void fallingAndDriftingSpritesCrossTheScreenAndComeBack()
    {
        // The constructor takes height, then width: an 800-high, 480-wide screen.
        FallingBitmap falling = new FallingBitmap(tile, 800, 480);
        DriftingBitmap drifting = new DriftingBitmap(tile, 800, 480);
        // A falling sprite starts above the top edge, and a drifting one starts exactly on the
        // bottom edge.
        assertTrue(falling.getY() < 0);
        assertEquals(800, drifting.getY(), 0);
        float fallingY = falling.getY(), driftingY = drifting.getY();
        falling.update(false);
        drifting.update(false);
        assertTrue(falling.getY() > fallingY);
        assertTrue(drifting.getY() < driftingY);
        boolean fallingBack = false, driftingBack = false;
        for (int i = 0; i < 1000; i++)
        {
            fallingY = falling.getY();
            driftingY = drifting.getY();
            falling.update(false);
            drifting.update(false);
            // A wrap shows as y moving against the direction of travel in a single frame.
            fallingBack |= falling.getY() < fallingY;
            driftingBack |= drifting.getY() > driftingY;
        }
        assertTrue(fallingBack && driftingBack);
    }

    @Test
    public void avoidPointPushesAwayThenReleases()
    {
        FallingBitmap falling = new FallingBitmap(tile, 800, 480);
        float x = falling.getX(), y = falling.getY();
        falling.setMoving(true);
        // A point 500 px to the lower right pushes the sprite up and to the left.
        falling.avoidPoint(x + 500, y + 500);
        assertTrue(falling.getX() < x && falling.getY() < y);
        int frames = 1;
        // The sprite stays grabbed while its step decays. The loop counts frames until it is
        // released, capped at 100 so a stuck flag cannot hang the test.
        while (falling.isMoving() && frames < 100)
        {
            falling.avoidPoint(x + 500, y + 500);
            frames++;
        }
        assertFalse(falling.isMoving());
        assertTrue(frames < 30);
    }

    @Test
    public void particleKeepsItsTilesShape()
    {
        Bitmap scaled = new Particle(tile, 800, 480).getBitmap();
        // The tolerance of 5 covers rounding of the scaled width and height.
        assertTrue(Math.abs(scaled.getWidth() * 4 - scaled.getHeight() * 5) <= 5);
    }

    @Test
    public void invertedFadeClearsAlternateBandsPastHalfTheSpan()
    {
        Particle particle = new Particle(tile, 800, 480);
        // Particle was given 800 as its spread, so the span is the bitmap width plus 800.
        int span = particle.getBitmap().getWidth() + 800;
        // advance moves x on by 1 to 2 px before the alpha is set.
        particle.x = span * 3 / 5 - 1;
        // The alpha is read from Particle's static paint, which all particles share.
        particle.advance(true);
        assertEquals(0, Particle.paint.getAlpha());
        // 88% of the span lies in a later cleared band. The minus 1 again lets advance's step land
        // inside it.
        particle.x = span * 88 / 100 - 1;
        particle.advance(true);
        assertEquals(0, Particle.paint.getAlpha());
    }
}
