/*
 * Locates MAML widget resources in the app's private files directory and asks MamlutilKt to parse
 * them. Resources live in a per-version directory filesDir/maml/res/0/<productId>/<version>/ and a
 * shared default directory filesDir/maml/res/, with each product's archive at
 * filesDir/maml/res/<productId>.zip. findLocalMamlInfo searches the version directory first and
 * the default one second, returning the first non-empty result. The path helpers call mkdirs, so
 * merely computing a path can create folders.
 */
package com.miui.miuiwidget.servicedelivery.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.maml.widget.edit.MamlWidget;
import com.miui.maml.widget.edit.MamlutilKt;
import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem;

import java.io.File;
import java.util.Collections;
import java.util.List;

public final class MamlUtil {
    private static final String TAG = "MamlUtil";
    private static final String RES_DIR = "/maml/res/";
    private static final String MAML_RES_SUFFIX = ".zip";

    public static void deleteFiles(Context context, MamlWidgetItem item) {
        try {
            File zipFile = new File(getResZipPath(context, item.productId));
            Log.i(TAG, "deleteFiles productId:" + item.productId + "file:" + zipFile.getAbsolutePath());
            // deleteOnExit only registers the zip for removal when the VM terminates, so the file
            // stays on disk until then; any failure, including a null item, is logged and
            // swallowed.
            zipFile.deleteOnExit();
        } catch (Exception e) {
            Log.e(TAG, "deleteFiles", e);
        }
    }

    public static List<MamlWidget> findLocalMamlInfo(Context context, String productId, int cellX, int cellY, int version, String versionName, boolean isUseMessengerVersion) {
        Log.d(TAG, "findLocalMamlInfo: id =" + productId
                + ", x =" + cellX + ", y = " + cellY
                + ", version =" + version
                + ", shouldUseVersionInDefPath:" + isUseMessengerVersion);
        if (TextUtils.isEmpty(productId)) {
            Log.w(TAG, "findLocalMamlInfo failed: productId is empty");
            return Collections.emptyList();
        }
        try {
            // Example: productId "abc" with version 5 gives filesDir/maml/res/0/abc/5/.
            String versionResDir = getResDirForVersion(context, productId, version);
            Log.d(TAG, "findLocalMamlInfo::versionResDir: " + versionResDir);
            // This is null only after an exception, since productId was already checked, so the
            // branch normally runs; a null or empty parse result falls through to the default
            // directory.
            if (!TextUtils.isEmpty(versionResDir)) {
                List<MamlWidget> result = MamlutilKt.findLocalMamlInfo(context, versionResDir, productId, cellX, cellY, version, versionName);
                Log.i(TAG, "find in version directory size:" + (result != null ? result.size() : 0));
                if (isMamlParsed(result)) {
                    return result;
                }
            }
            String resDir = getResDir(context);
            // Fall back to the default directory; the version is only passed on when requested
            List<MamlWidget> resAll;
            if (isUseMessengerVersion) {
                resAll = MamlutilKt.findLocalMamlInfo(context, resDir, productId, cellX, cellY, version, versionName);
            } else {
                resAll = MamlutilKt.findLocalMamlInfo(context, resDir, productId, cellX, cellY, 0, versionName);
            }
            Log.i(TAG, "find in default directory size" + (resAll != null ? resAll.size() : 0));
            if (isMamlParsed(resAll)) {
                return resAll;
            }
        } catch (Exception e) {
            Log.e(TAG, "findLocalMamlInfo", e);
        }
        // Reached when neither directory yields widgets or something threw; callers never receive
        // null.
        return Collections.emptyList();
    }

    private static String getMamlVersionResDirectoryName(String productId, int version) {
        // The "0/" segment is constant; only productId and version vary the path.
        return RES_DIR + "0/" + productId + "/" + version + "/";
    }

    private static String getResDir(Context context) {
        File miuiWidgetResDir = new File(context.getFilesDir(), RES_DIR);
        miuiWidgetResDir.mkdirs();
        Log.i(TAG, "getResDir : " + miuiWidgetResDir.getAbsolutePath());
        try {
            // The listing only feeds the log; any error here, including a null listing, is caught
            // so the path is still returned.
            String[] fileNames = miuiWidgetResDir.list();
            for (String fileName : fileNames) {
                Log.i(TAG, "file in res dir " + fileName);
            }
        } catch (Exception e) {
            Log.e(TAG, "list res dir error", e);
        }
        return miuiWidgetResDir.getAbsolutePath();
    }

    private static String getResDirForVersion(Context context, String productId, int version) {
        if (TextUtils.isEmpty(productId)) {
            Log.w(TAG, "getVersionResDir failed: productId is empty");
            return null;
        }
        String directoryName = getMamlVersionResDirectoryName(productId, version);
        try {
            File miuiWidgetProductResDir = new File(context.getFilesDir(), directoryName);
            miuiWidgetProductResDir.mkdirs();
            return miuiWidgetProductResDir.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "getResDirForVersion", e);
        }
        return null;
    }

    public static String getResZipPath(Context context, String productId) {
        // Example: productId "abc" gives filesDir/maml/res/abc.zip; the call also creates the res
        // directory and logs its contents.
        return getResDir(context) + File.separator + productId + MAML_RES_SUFFIX;
    }

    private static boolean isMamlParsed(List<MamlWidget> widgets) {
        // Null and empty lists both count as not parsed, which drives the fallback in
        // findLocalMamlInfo.
        return widgets != null && !widgets.isEmpty();
    }
}
