// Stand-in for the platform's wallpaper description (android.app.wallpaper.WallpaperDescription, API 36), which
// the android-all 15 jar lacks while the test framework's wallpaper manager names it: only the type.
package android.app.wallpaper;

public final class WallpaperDescription {
}
