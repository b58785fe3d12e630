package android.app.wallpaper;

/** Test-side only: Robolectric 4.18.1's WallpaperManager shadow names this class, which SDK 35 lacks. */
public final class WallpaperDescription {
}
