package com.miui.personalassistant.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.miui.personalassistant.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import miui.content.res.IconCustomizer;
import miui.securityspace.XSpaceUserHandle;

public class ImageUtil {
    public static final String TAG = "ImageUtil";

    /**
     * init's downloader treats both prefixes the same way: the text up to any "?" is a package
     * name.
     */
    public static final String URI_APK_ICON = "apk_icon://";
    public static final String URI_PKG_ICON = "pkg_icon://";

    /**
     * Caches in memory and on disk and applies EXIF orientation. Several option sets below are
     * cloned from it.
     */
    public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .build();

    /** Options for the thumbnails of the favorite lists: cached like OPTIONS, faded in. */
    public static DisplayImageOptions getFavoriteListDisplayOptions() {
        return new DisplayImageOptions.Builder().cloneFrom(OPTIONS)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .build();
    }

    /** Options for the news list's pictures: cached in memory and on disk, as OPTIONS. */
    public static final DisplayImageOptions NEXT_OPTIONS = new DisplayImageOptions.Builder()
            .cloneFrom(OPTIONS).build();

    /**
     * Same as OPTIONS except that nothing is written to the disk cache.
     */
    public static final DisplayImageOptions OPTIONS_NO_CACHE_DISK = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
            .build();

    /**
     * Unlike init, this installs no custom downloader, so icon and cursor uris are not handled,
     * and it does not check isInited first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Priority NORM_PRIORITY - 2, which is 3. Disk files are named by MD5 of the uri, within a
        // 10 MiB cache. LIFO loads the most recently requested images first.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(10 * 1024 * 1024); // 10 Mb
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Sets the loader up for the launcher page's shortcuts as well: besides the usual sources it
     * reads pkg_icon:// and apk_icon:// uris as the named app's launch icon.
     */
    public static void init(final Context context) {
        // Returns early when the loader is already set up, so whichever setup ran first decides
        // the configuration.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // The application context is what the downloader holds for the loader's lifetime.
        final Context appContext = context.getApplicationContext();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(appContext);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(10 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(appContext) {
            @Override
            protected java.io.InputStream getStreamFromOtherSource(String imageUri, Object extra) throws java.io.IOException {
                if (imageUri.startsWith(URI_CURSOR_IMAGE)) {
                    return openCursorImage(appContext, imageUri);
                }
                String prefix = imageUri.startsWith(URI_PKG_ICON) ? URI_PKG_ICON
                        : imageUri.startsWith(URI_APK_ICON) ? URI_APK_ICON : null;
                if (prefix == null) {
                    return super.getStreamFromOtherSource(imageUri, extra);
                }
                android.net.Uri uri = android.net.Uri.parse(imageUri);
                String packageName = imageUri.substring(prefix.length()).split("\\?")[0];
                boolean xspace = "true".equals(uri.getQueryParameter("xspace"));
                // Passing 0 as the resource skips the resource step, so the chain starts at the
                // installed app's icon.
                Drawable icon = getLaunchDrawable(appContext, xspace, packageName, 0);
                // getLaunchDrawable falls back to a default icon, so this is reached only when
                // that fails too. The loader reports the exception as a load failure.
                if (icon == null) {
                    throw new java.io.FileNotFoundException(imageUri);
                }
                // Math.max keeps createBitmap from getting a non-positive size; a drawable
                // reporting -1 for its intrinsic size is drawn at 1×1.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                        Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
                android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                // PNG keeps the icon's transparency; the loader decodes this stream back into a
                // bitmap.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return new java.io.ByteArrayInputStream(out.toByteArray());
            }
        });
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * The uri a shortcut's icon loads from: a function's own drawable when it has one, else its
     * app's launch icon (the dual-space one for a dual-space entry).
     */
    public static String convert2ShortCutsImageUri(boolean isFunction, String id, String packageName,
                                                   int drawableId, boolean isXspace) {
        if (isFunction && drawableId > 0) {
            return "drawable://" + drawableId;
        }
        return URI_PKG_ICON + packageName + (isXspace ? "?xspace=true" : "");
    }

    /** A picture held in a content provider's column: cursor_image://<column>/<content uri>. */
    public static final String URI_CURSOR_IMAGE = "cursor_image://";

    public static String convert2CursorImageUri(String contentUri, String column) {
        return URI_CURSOR_IMAGE + column + "/" + contentUri;
    }

    /**
     * Splits at the first slash after the prefix. The column name therefore cannot contain one,
     * while the content uri after it may.
     */
    private static java.io.InputStream openCursorImage(Context context, String imageUri) throws java.io.IOException {
        String rest = imageUri.substring(URI_CURSOR_IMAGE.length());
        int slash = rest.indexOf('/');
        String column = rest.substring(0, slash);
        android.net.Uri uri = android.net.Uri.parse(rest.substring(slash + 1));
        // Queries only that column and reads the first row's blob. The bytes are wrapped in their
        // own stream, so they remain usable after try-with-resources closes the cursor.
        try (android.database.Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return new java.io.ByteArrayInputStream(data);
                }
            }
        }
        // A null cursor, no rows, or a null blob all end here and are reported to the loader as a
        // failure.
        throw new java.io.FileNotFoundException(imageUri);
    }

    /** A remote shortcut icon; the id and dual-space mark keep its processed forms apart in the cache. */
    public static String convert2ShortCutsImageUrl(String url, String id, boolean isXspace) {
        return url + "#" + id + (isXspace ? "_xspace" : "");
    }

    /**
     * Caches in memory and on disk, without the EXIF handling that OPTIONS adds.
     */
    public static final DisplayImageOptions APPSUGGEST_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** Icons drawn in the theme's icon style. */
    public static DisplayImageOptions getThemeStyleImageOptions() {
        // The post-processor wraps the loaded bitmap with null resources. toBitmap returns the
        // original bitmap when styling yields null.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .postProcessor(bitmap -> toBitmap(IconCustomizer.generateIconStyleDrawable(
                        new android.graphics.drawable.BitmapDrawable(null, bitmap)), bitmap))
                .build();
    }

    /** How a shortcut's icon is finished: scaled to its view, in the theme's style, badged for dual space. */
    public static class ShortCutsProcessorConfig {
        /**
         * Scaling happens only when both width and height are positive; the defaults of 0 keep the
         * loaded size.
         */
        public boolean isXspace;
        public boolean themeStyle;
        public int width;
        public int height;

        public static class Builder {
            private final ShortCutsProcessorConfig mConfig = new ShortCutsProcessorConfig();

            public Builder setIsXspace(boolean isXspace) {
                mConfig.isXspace = isXspace;
                return this;
            }

            public Builder setThemeStyle(boolean themeStyle) {
                mConfig.themeStyle = themeStyle;
                return this;
            }

            public Builder setSize(int width, int height) {
                mConfig.width = width;
                mConfig.height = height;
                return this;
            }

            /**
             * Returns the same object on every call, so setters called after build still change a
             * config that is already in use.
             */
            public ShortCutsProcessorConfig build() {
                return mConfig;
            }
        }
    }

    /**
     * The lambda keeps a reference to config, so its current values apply each time a bitmap is
     * processed. Processing order is: scale, theme style, dual-space badge, then flatten back to a
     * bitmap.
     */
    public static DisplayImageOptions getShortCutsOptionsBuilder(final Context context, final ShortCutsProcessorConfig config) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .postProcessor(bitmap -> {
                    Bitmap result = bitmap;
                    if (config.width > 0 && config.height > 0) {
                        result = Bitmap.createScaledBitmap(result, config.width, config.height, true);
                    }
                    Drawable drawable = new android.graphics.drawable.BitmapDrawable(context.getResources(), result);
                    if (config.themeStyle) {
                        Drawable styled = IconCustomizer.generateIconStyleDrawable(drawable);
                        // When styling returns null, the unstyled drawable is kept.
                        drawable = styled != null ? styled : drawable;
                    }
                    if (config.isXspace) {
                        drawable = XSpaceUserHandle.getXSpaceIcon(context, drawable);
                    }
                    return toBitmap(drawable, result);
                })
                .build();
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Other drawables are drawn at their
     * intrinsic size, and a missing size (0 or less) is taken from the fallback. A null drawable
     * returns the fallback.
     */
    private static Bitmap toBitmap(Drawable drawable, Bitmap fallback) {
        if (drawable == null) {
            return fallback;
        }
        if (drawable instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() != null) {
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback.getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** An app's launch icon with its dual-space badge when isXspace. */
    public static Drawable getShortCutsIconWithForeground(Context context, boolean isXspace, String packageName, int rawDrawableRes) {
        return getLaunchDrawable(context, isXspace, packageName, rawDrawableRes);
    }

    /** Shows the picture; the view is hidden while it fails to load. */
    public static void displayWithListener(String uri, final ImageView imageView) {
        // Visibility changes only on failure (GONE) and on completion (VISIBLE); start and cancel
        // leave it as it was.
        ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /** Loads at once, past both caches. */
    public static Bitmap loadImageSyncNoCache(String url, ImageSize size) {
        // Both caches are off, so each call fetches and decodes again. loadImageSync blocks the
        // calling thread until the image is ready.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
        return ImageLoader.getInstance().loadImageSync(url, size, options);
    }

    /**
     * 2 when the picture's top part is light (dark text goes on it), 0 when it is dark, -1 when it
     * can't be read.
     */
    public static int getBitmapColorModeSafely(Bitmap bitmap) {
        // Luma is weighted 299/587/114 per thousand on a grid over the top quarter. Example:
        // 200×100 gives h = 25 with a row step of 1 and a column step of 12, so 25 × 17 = 425
        // samples. An average above 160 returns 2. Any exception returns -1.
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return -1;
            }
            int w = bitmap.getWidth();
            int h = Math.max(bitmap.getHeight() / 4, 1);
            long sum = 0;
            int count = 0;
            for (int y = 0; y < h; y += Math.max(h / 16, 1)) {
                for (int x = 0; x < w; x += Math.max(w / 16, 1)) {
                    int c = bitmap.getPixel(x, y);
                    sum += (299 * android.graphics.Color.red(c) + 587 * android.graphics.Color.green(c)
                            + 114 * android.graphics.Color.blue(c)) / 1000;
                    count++;
                }
            }
            return count == 0 ? -1 : (sum / count > 160 ? 2 : 0);
        } catch (Exception e) {
            return -1;
        }
    }

    /** A copy whose bottom part (ratio of its height) fades out to transparent. */
    public static Bitmap getBottomAlphaGradientBitmap(Bitmap bitmap, float ratio) {
        if (bitmap == null) {
            return null;
        }
        // Works on a mutable ARGB copy, so the input bitmap is unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        int height = result.getHeight();
        // Example: height 400 and ratio 0.25 give top = 300, so rows 300 to 400 fade out.
        float top = height * (1 - ratio);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setShader(new android.graphics.LinearGradient(0, top, 0, height,
                0xFFFFFFFF, 0x00FFFFFF, android.graphics.Shader.TileMode.CLAMP));
        // DST_IN keeps the copy's pixels scaled by the gradient's alpha, from fully kept at top to
        // fully transparent at the bottom.
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, top, result.getWidth(), height, paint);
        return result;
    }

    public static void display(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS);
    }

    public static void display(String uri, ImageView imageView, Drawable def) {
        // The default is shown first. OPTIONS sets no loading image, so it stays until the load
        // succeeds.
        imageView.setImageDrawable(def);
        ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS);
    }

    public static void display(String url, ImageView imageview, int defaultImg) {
        imageview.setImageResource(defaultImg);
        ImageLoader.getInstance().displayImage(url, imageview, OPTIONS);
    }

    public static void display(String url, ImageView imageview,
                              DisplayImageOptions options, int defaultImg) {
        imageview.setImageResource(defaultImg);
        ImageLoader.getInstance().displayImage(url, imageview, options);
    }

    public static void display(String url, ImageView imageview,
                              DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageview, options);
    }

    public static void cancel(ImageView imageView) {
        // Stops a pending load for this view, so a recycled view does not receive a stale image.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    public interface LoadCallBack {
        void onImageLoaded(Bitmap bitmap, String imagePath);
    }

    public static void loadImage(String imagePath, final LoadCallBack callback) {
        // Decoded for a 100×100 target. The callback runs only on success; failures and
        // cancellations never reach it.
        ImageLoader.getInstance().loadImage(imagePath, new ImageSize(100, 100), OPTIONS, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onImageLoaded(loadedImage, imageUri);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Returns -1 for a null context or an empty name. Otherwise it returns the drawable id in the
     * app's own package, or 0 when there is no drawable by that name.
     */
    public static int getResource(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) return -1;
        Context c = context.getApplicationContext();
        ApplicationInfo info = context.getApplicationInfo();
        return c.getResources().getIdentifier(name, "drawable", info.packageName);
    }

    public static Drawable getDrawableByName(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            int resID = getResource(context, name);
            if (resID != 0) {
                return context.getResources().getDrawable(resID);
            }
        }
        return null;
    }

    public static void displayImage(Context context, String name, ImageView iv) {
        if (!TextUtils.isEmpty(name) && iv != null) {
            int resID = getResource(context, name);
            if (resID != 0) {
                Drawable drawable = context.getResources().getDrawable(resID);
                iv.setImageDrawable(drawable);
            }
        }
    }

    public static Drawable getThemeStyleFromId(Context context, int rawDrawableRes) {
        // The resulting drawable is restyled to match the theme's icon style.
        Drawable bitmapDrawable = context.getResources().getDrawable(rawDrawableRes);
        return bitmapDrawable != null ?
                IconCustomizer.generateIconStyleDrawable(bitmapDrawable) : null;
    }

    public static Drawable getLaunchDrawable(Context context, boolean isXspace, String packageName,
                                             int rawDrawableRes) {
        // The dual-space badge is added only to a drawable that was found.
        Drawable mDrawable = getLaunchDrawable(context, packageName, rawDrawableRes);
        if (mDrawable != null) {
            if (isXspace) {
                mDrawable = XSpaceUserHandle.getXSpaceIcon(context, mDrawable);
            }
        }
        return mDrawable;
    }

    /**
     * Tries, in order: the given resource in theme style, the installed app's icon, then the
     * styled default launcher icon. Each step runs only when the one before yields nothing.
     */
    private static Drawable getLaunchDrawable(Context context, String packageName, int rawDrawableRes) {

        Drawable mDrawable;
        int id = rawDrawableRes;
        if (id > 0) {
            mDrawable = getThemeStyleFromId(context, id);
            if (mDrawable != null) {
                return mDrawable;
            }
        }

        if (!TextUtils.isEmpty(packageName)
                && Util.isInstalled(context, packageName)) {
            mDrawable = Util.getAppIcon(context, packageName);
            if (mDrawable != null) {
                return mDrawable;
            }
        }

        mDrawable = getThemeStyleFromId(context, R.drawable.ic_launch_default);

        if (mDrawable != null) {
            return mDrawable;
        } else return null;
    }
}
