/*
 * Stands in for the system side of the wallpaper connection. Tests call start, which calls bind,
 * and then run to advance the main looper's clock so the engine's scheduled draws happen. Every
 * frame passes through the anonymous Surface, which counts each post and keeps the canvas, and
 * lastDrawn reads that canvas's shadow description.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the Android system's part for the wallpaper under Robolectric. It binds the
 * service, asks it for an engine, gives the engine's own holder a 480x800 surface, creates the
 * engine and its surface, runs the main looper and prints what the last frame drew. Its name keeps
 * `mvn test` from running it; `mvn -B test -Dtest=WallpaperHost` does.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost
{
    static final int WIDTH = 480, HEIGHT = 800;
    /**
     * Set by bind; tests call the engine's callbacks on it directly.
     */
    WallpaperService.Engine engine;
    /** The canvas that the last frame posted, and how many frames were posted. */
    Canvas lastFrame;
    int frames;
    /** How many of the next locks find the surface not ready and give no canvas. */
    int nullLocks;

    /** Binds the service as the system does and gives the engine it hands back its surface. */
    WallpaperService.Engine bind() throws Exception
    {
        engine = Robolectric.setupService(Galaxy_S6_Live_service.class).onCreateEngine();
        // The framework's private fields are reached by name. mSurface is declared on the holder's
        // superclass, so that class is looked up.
        Object holder = field(WallpaperService.Engine.class, "mSurfaceHolder").get(engine);
        Class baseHolder = holder.getClass().getSuperclass();
        field(baseHolder, "mSurface").set(holder, new Surface()
        {
            public Canvas lockCanvas(Rect dirty)
            {
                if (nullLocks > 0)
                {
                    nullLocks--;
                    return null;
                }
                // A fresh 480x800 canvas on each lock means the description covers only that
                // frame's draws.
                Canvas canvas = new Canvas();
                shadowOf(canvas).setWidth(WIDTH);
                shadowOf(canvas).setHeight(HEIGHT);
                return canvas;
            }

            public void unlockCanvasAndPost(Canvas canvas)
            {
                lastFrame = canvas;
                frames++;
            }
        });
        // The engine's holder only hands out a canvas while this flag is set.
        field(WallpaperService.Engine.class, "mDrawingAllowed").setBoolean(engine, true);
        return engine;
    }

    /** Binds, then creates the engine and its surface with the engine's own holder. */
    WallpaperService.Engine start() throws Exception
    {
        bind();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // onCreate comes before onSurfaceCreated, as the system calls them.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        return engine;
    }

    /** Lets the main looper's clock run, which draws the frames that fall due. */
    void run(long millis)
    {
        // idleFor moves the paused looper's clock forward and runs every message that falls due on
        // the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the last frame drew, one bitmap a line. */
    String lastDrawn()
    {
        // Needs at least one posted frame; lastFrame is null until then.
        return shadowOf(lastFrame).getDescription();
    }

    static Field field(Class type, String name) throws Exception
    {
        // getDeclaredField finds only fields declared on the exact class given, which is why bind
        // passes the holder's superclass.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void main() throws Exception
    {
        // A manual run: 5 s of frames, then a printout of what the last frame drew.
        start();
        run(5000);
        System.out.println(frames + " frames drawn; the last one drew:");
        System.out.println(lastDrawn());
    }
}
