package com.miui.personalassistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The old version's file helpers: whole-file text reads and writes, assets, the app's cache files,
 * and saving images as PNG. Reads give null when the file is missing or unreadable; writes give
 * false on failure.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static String readFile(String path) {
        return path == null ? null : readFile(new File(path));
    }

    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            PALog.e(TAG, "readFile: " + file, e);
            return null;
        }
    }

    /** Creates the parent folders; replaces what the file held. */
    public static boolean saveFile(String path, String content) {
        if (path == null || content == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            PALog.e(TAG, "saveFile: " + path, e);
            return false;
        }
    }

    /** Reads an asset of the application's context. */
    public static String readFileFromAssets(String fileName) {
        return readFileFromAssets(Application.getAppContext(), fileName);
    }

    public static String readFileFromAssets(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            return readStream(in);
        } catch (IOException e) {
            PALog.e(TAG, "readFileFromAssets: " + fileName, e);
            return null;
        }
    }

    /** A file in the app's cache folder; null unless it exists and holds something. */
    public static String readValidCache(Context context, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        return readFile(file);
    }

    public static boolean writeCache(Context context, String fileName, String content) {
        return saveFile(new File(context.getCacheDir(), fileName).getPath(), content);
    }

    public static boolean deleteCacheFile(Context context, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        return !file.exists() || file.delete();
    }

    public static boolean writeBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            PALog.e(TAG, "writeBitmapToFile: " + path, e);
            return false;
        }
    }

    /** Draws the drawable at its own size (1x1 when it has none) and saves it as PNG. */
    public static boolean saveDrawableToFile(Drawable drawable, String path) {
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return writeBitmapToFile(((BitmapDrawable) drawable).getBitmap(), path);
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return writeBitmapToFile(bitmap, path);
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
