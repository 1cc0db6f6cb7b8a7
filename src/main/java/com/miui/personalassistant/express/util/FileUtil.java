/*
 * Reads small text files into one string, preferring a copy in the app's private files directory
 * and otherwise the packaged assets. Every reader path funnels into readFileFromReader, which
 * concatenates lines and closes its reader. Failures are logged and turned into an empty string
 * rather than thrown, so callers cannot tell a missing file from an empty one.
 */
package com.miui.personalassistant.express.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Read cloud file first, if it does not exist, read from assets
     *
     * @param filePath file path in assets
     * @return if file not exists, "" will be return
     */
    public static String readConfigFile(String filePath) {
        // A private file with the same name overrides the asset copy; filePath must be a bare
        // name, because fileList returns names, not paths.
        if (isCloudFileExist(filePath)) {
            return readFileFromInternal(filePath);
        }

        return readFileFromAssets(filePath);
    }

    private static boolean isCloudFileExist(String filePath) {
        // Linear scan over the names of the app's private files; TextUtils.equals also handles
        // null names.
        final String[] files = Application.getAppContext().fileList();
        for (String file : files) {
            if (TextUtils.equals(file, filePath)) {
                return true;
            }
        }
        return false;
    }

    public static String readFileFromAssets(String filePath) {
        return readFileFromAssets(Application.getAppContext(), filePath);
    }

    public static String readFileFromInternal(String filePath) {
        return readFileFromInternal(Application.getAppContext(), filePath);
    }

    private static String readFileFromAssets(Context context, String filePath) {
        Resources resources = context.getResources();
        try {
            // Only IOException is caught, which covers a missing asset from open; read errors are
            // handled inside readFileFromReader.
            return readFileFromReader(new InputStreamReader(resources.getAssets().open(filePath)));
        } catch (IOException e) {
            PALog.e(TAG, "readFileFromAssets: ", e);
        }

        return "";
    }

    private static String readFileFromInternal(Context context, String filePath) {
        try {
            // openFileInput can only throw FileNotFoundException here; read errors are handled
            // inside readFileFromReader.
            return readFileFromReader(new InputStreamReader(context.openFileInput(filePath)));
        } catch (FileNotFoundException e) {
            PALog.e(TAG, "readFileFromInternal: ", e);
        }
        return "";
    }

    public static String readFile(String filePath) {
        File file = new File(filePath);
        try {
            return readFileFromReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            PALog.e(TAG, "readFile: ", e);
        }
        return "";
    }

    public static String readFileFromReader(Reader reader) {
        StringBuilder text = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(reader);
            String line;
            // readLine strips line terminators, so a file with lines "a" and "b" returns "ab".
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is still returned.
            PALog.e(TAG, "readFileFromReader: ", e);
        } finally {
            // Both are closed; any checked exception from either close is swallowed, so a failing
            // close cannot hide the text read.
            closeQuietly(reader);
            closeQuietly(bufferedReader);
        }
        return text.toString();
    }

    public static boolean isFileExist(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }

        File f = new File(file);
        boolean result = false;
        try {
            // exists can throw SecurityException when access is denied; that case is reported as
            // not existing.
            result = f.exists();
        } catch (SecurityException e) {
            result = false;
        }

        return result;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
