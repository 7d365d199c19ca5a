/*
 * Holds one spark's position and per-frame velocity. reset reuses a spark by giving it a new
 * start, bitmap kind and direction, and move advances it one frame. The Random is static and
 * shared by all sparks.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import java.util.Random;

/**
 * A spark thrown from a touch point in a random direction, moving on in a straight line until it
 * leaves the screen. reset takes its speed in hundredths of a pixel a frame, and kind picks one
 * of the engine's seven star bitmaps.
 */
class Star
{
    private static Random random = new Random();
    float x, y;
    int kind;
    private float speedX, speedY;

    Star(int x, int y)
    {
        // A speed of 225 means 2.25 px a frame.
        reset(x, y, 225);
    }

    void reset(int x, int y, int speed)
    {
        this.x = x;
        this.y = y;
        kind = random.nextInt(7);
        double angle = random.nextDouble() * 2 * Math.PI;
        // With angle 0 and speed 225, speedX is 2.25 and speedY is 0. Any angle gives the same
        // 2.25 px length.
        speedX = (float) (Math.cos(angle) * speed / 100);
        speedY = (float) (Math.sin(angle) * speed / 100);
    }

    void move()
    {
        x += speedX;
        y += speedY;
    }
}
