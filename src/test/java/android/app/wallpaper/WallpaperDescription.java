package android.app.wallpaper;

/**
 * For the host: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its methods,
 * and SDK 35 lacks it, so WallpaperManager could not load under the tests without it.
 */
public final class WallpaperDescription {
}
