/*
 * Hands the system a new LiveWallpaperEngine tied to this service each time one is requested.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service that the system binds. Each engine it asks for is a
 * LiveWallpaperEngine.
 */
public class Galaxy_S6_Live_service extends WallpaperService
{
    public Engine onCreateEngine()
    {
        return new LiveWallpaperEngine(this);
    }
}
