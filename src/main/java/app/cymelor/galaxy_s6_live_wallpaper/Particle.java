/*
 * Moves one randomly scaled copy of a bitmap and switches its opacity on and off in bands of its x
 * position. advance steps it by a fixed random velocity and wraps it once x reaches wrapX. update
 * instead pushes it away from a point in shrinking steps until the push ends and grabbed clears.
 * All Particles share one static Paint, so the alpha set by the latest updateAlpha applies to
 * whichever particle draws next. LiveWallpaperEngine therefore updates and draws each item in
 * turn.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Particle
{
    private Bitmap bitmap;
    protected float x, y;
    private float originX;
    private int spanX;
    /**
     * wrapX is the scaled height plus baseHeight. scaledWidth and scaledHeight are the sprite's
     * pixel size.
     */
    private int wrapX, scaledWidth, scaledHeight;
    private boolean grabbed, fadeInverted;
    private float speedX, speedY;
    /**
     * Shared by every Particle; draw uses it and ignores the Paint passed in.
     */
    static Paint paint;
    private float shrinkStep;             /** Move step while grabbed, decays every frame */

    static
    {
        paint = new Paint();
    }


    public Particle(Bitmap bitmap, int width, int baseHeight)
    {
        Random random = new Random();
        // Horizontal speed falls in [1, 2) per frame.
        speedX = random.nextFloat()+1;
        float factor = random.nextFloat()*.4f;  // random scale of the source bitmap


        // Factors in [0, 0.01] are raised to 0.1, so a sprite is never scaled to almost nothing.
        if(factor <=.01)
        {
            factor = .1f      ;
        }
        // Example: a 100x80 source with factor 0.25 gives 25x20.
        scaledWidth   = (int) (factor * bitmap.getWidth())  ;
        scaledHeight  = (int) (factor * bitmap.getHeight()) ;

        // fall back to a quarter size if the scaled size rounds to zero
        if(scaledWidth == 0 || scaledHeight == 0)
        {
           // A 5 px source at factor 0.1 rounds to 0 and falls back to 5/4 = 1. A source under 4
           // px would still give zero here.
           scaledWidth  =  bitmap.getWidth() /4   ;
           scaledHeight =  bitmap.getHeight()/4   ;
        }

        this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

        this.originX    = random.nextFloat() * width;
        this.x          = originX         ;
        // Starts one sprite height above the top edge, at a random x.
        this.y          = - this.bitmap.getHeight();
        this.wrapX      = this.bitmap.getHeight() + baseHeight;
        // spanX is the scaled width plus width, and the alpha bands in updateAlpha are fractions
        // of it.
        this.spanX      = this.bitmap.getWidth()  + width     ;
        this.shrinkStep = 8                                   ;
        this.grabbed    = false                               ;
        // Draws come from [0, 4), and any value of 1 or more is lowered by 3, so the result lies
        // in [-2, 1). For example 2.5 becomes -0.5 and 0.7 stays.
        speedY = random.nextFloat()*4;
        if(speedY >= 1)
        {
            speedY -= 3;
        }
        paint.setAlpha(255);
    }

    public float getX()
    {
        return x;
    }

    public void update(float x, float y)
    {
        // On each axis the sprite moves away from the point: a centre left of it moves further
        // left, and likewise for the other directions.
        float bitCenterX = this.x + bitmap.getWidth() / 2f;
        float bitCenterY = this.y + bitmap.getHeight() / 2f;
        if( bitCenterX <= x)
        {
            this.x -= shrinkStep;
            if (bitCenterY <= y)
            {
                this.y -= shrinkStep;
                updateAlpha();
            }
            else
            {
                this.y += shrinkStep;
                updateAlpha();
            }
        }
        else
        {
            this.x += shrinkStep;
                if (bitCenterY <= y)
                {
                    this.y -= shrinkStep;
                    updateAlpha();
                }
                else
                {
                    this.y += shrinkStep;
                    updateAlpha();
                }
        }
        // The step decays from 8 by a factor of 0.9. On the 20th call it falls below 1 (8 x 0.9^20
        // is about 0.97), after a push of about 70 px per axis. It then resets to 8 and grabbed
        // clears.
        shrinkStep *= .9;
        if(shrinkStep < 1f)
        {
            shrinkStep = 8;
            grabbed = false;
        }
    }


    public void draw(Canvas canvas, Paint paint)
    {
        canvas.drawBitmap(bitmap, x, y, Particle.paint);
    }

    public void setGrabbed(boolean grabbed)
    {
        this.grabbed = grabbed;
    }

    public float getY()
    {
        return y;
    }

    public void advance(boolean fading)
    {
        // Stored so that updateAlpha, including calls made from update, uses the mode of the last
        // advance.
        fadeInverted   = fading ;
        this.x        += speedX ;
        this.y        += speedY ;
        updateAlpha()           ;
        // Once x reaches wrapX, x restarts one sprite height left of zero and y takes the starting
        // x.
        if(this.x < wrapX) return;
        this.x = - this.bitmap.getHeight();
        this.y = originX;
    }

    public boolean isGrabbed()
    {
        return grabbed;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void updateAlpha() {
        if(fadeInverted) {
            // Inverted mode: x up to spanX/2 is opaque, then bands alternate at 2/3, 3/4, 4/5 and
            // so on up to 9/10. With spanX 1100, x=600 falls in (550, 733] and is hidden.
            if (this.x <= this.spanX / 2) {
                this.paint.setAlpha(255);
            } else if (this.x > this.spanX / 2 && this.x <= this.spanX * 2 / 3) {
                this.paint.setAlpha(0);
            } else if (this.x > this.spanX * 2 / 3 && this.x <= this.spanX * 3 / 4) {
                this.paint.setAlpha(255);
            } else if (this.x > this.spanX * 3 / 4 && this.x <= this.spanX * 4 / 5) {
                this.paint.setAlpha(0);
            } else if (this.x > this.spanX * 4 / 5 && this.x <= this.spanX * 5 / 6) {
                this.paint.setAlpha(255);
            } else if (this.x > this.spanX * 5 / 6 && this.x <= this.spanX * 6 / 7) {
                this.paint.setAlpha(0);
            } else if (this.x > this.spanX * 6 / 7 && this.x <= this.spanX * 7 / 8) {
                this.paint.setAlpha(255);
            } else if (this.x > this.spanX * 7 / 8 && this.x <= this.spanX * 8 / 9) {
                this.paint.setAlpha(0);
            } else if (this.x > this.spanX * 8 / 9 && this.x <= this.spanX * 9 / 10) {
                this.paint.setAlpha(255);
            }
            else {
                paint.setAlpha(255);
            }
        }
        else
        {
                // Normal mode: x at or beyond spanX is hidden, and below spanX/2 bands alternate
                // down to spanX/10 using integer division. With spanX 1100, x=300 lies in [275,
                // 366) and is hidden.
                if(this.x >= this.spanX) {
                    this.paint.setAlpha(0);
                } else if (this.x < this.spanX/2 && this.x >= this.spanX/3 ) {
                    this.paint.setAlpha(255);
                } else if (this.x < this.spanX/3 && this.x >= this.spanX/4 ) {
                    this.paint.setAlpha(0);
                } else if (this.x < this.spanX/4 && this.x >= this.spanX/5 ) {
                    this.paint.setAlpha(255);
                } else if (this.x < this.spanX/5 && this.x >= this.spanX/6 ) {
                    this.paint.setAlpha(0);
                } else if (this.x < this.spanX/6 && this.x >= this.spanX/7 ) {
                    this.paint.setAlpha(255);
                } else if (this.x < this.spanX/7 && this.x >= this.spanX/8 ) {
                    this.paint.setAlpha(0);
                } else if (this.x < this.spanX/8 && this.x >= this.spanX/9 ) {
                    this.paint.setAlpha(255);
                } else if (this.x < this.spanX/9 && this.x >= this.spanX/10 ) {
                    this.paint.setAlpha(0);
                }  else{
                   paint.setAlpha(255);
                }
            }
    }
}
