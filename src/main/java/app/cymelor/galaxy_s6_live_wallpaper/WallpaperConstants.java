/*
 * Declares a final class with no declared fields or methods.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

public final class WallpaperConstants
{
}
