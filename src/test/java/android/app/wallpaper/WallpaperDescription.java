// Empty stand-in for an SDK 36 class that Robolectric's WallpaperManager shadow names and SDK 35
// lacks; without it any use of WallpaperManager fails to load.
package android.app.wallpaper;

/**
 * Declares no members; WallpaperManager's shadow only needs this class name to resolve.
 */
public class WallpaperDescription {
}
