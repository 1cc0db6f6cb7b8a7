/*
 * Computes where MaMl widget resources, versions and config files live under the app's files
 * directory, hands out ids for new widgets, and imports resource zips to find the widget of a
 * requested size. Ids combine the process uid with a counter kept in preferences, and each id
 * request saves the new counter. Versioned resources sit under res/0/<productId>/<version>/, and
 * pickVersionFromResPath reads the version back from such a path. A config update for a product
 * version is posted as an EventMessage on the EventBus.
 */
package com.miui.personalassistant.maml;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.miui.maml.widget.edit.MamlResource;
import com.miui.maml.widget.edit.MamlWidget;
import com.miui.maml.widget.edit.ParseMamlResource;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.FileUtil;
import com.miui.personalassistant.utils.PreferenceUtils;
import prefs.DataStoreWriter;
import event.EventBus;
import event.EventMessage;
import app.privonex.task.MaMlUtilCompat;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MaMlWidgetCompat {
    /**
     * Counter restored from shared preferences at class load, starting at 0 when nothing was
     * stored; nextMamlId advances and saves it.
     */
    public static final AtomicInteger idFactor = new AtomicInteger(PreferenceUtils.sharedPrefs.getInt("miui_maml_id_factor", 0));
    public static final int uid = android.os.Process.myUid();

    /**
     * Payload of the config-update event that postConfigUpdate posts.
     */
    public static final class ResourceKey {
        public final String productId;
        public final int version;

        public ResourceKey(String productId, int version) {
            this.productId = productId;
            this.version = version;
        }
    }

    static {
        // Ensures the cloud cache folder exists when the class is first used.
        File file = new File(PAApplication.instance.getCacheDir(), "/maml/cloud/");
        if (!file.exists()) {
            file.mkdirs();
        }
        file.getAbsolutePath();
    }

    public static synchronized int nextMamlId() {
        int mamlId;
        synchronized (MaMlWidgetCompat.class) {
            // E.g. uid 10123 with the counter moving from 4 to 5 yields 101230005; the new counter
            // is written back under the key the field was loaded from.
            mamlId = (uid * 10000) + idFactor.incrementAndGet();
            DataStoreWriter.putInt("miui_maml_id_factor", idFactor.intValue());
        }
        return mamlId;
    }

    public static String buildSizeKey(int x, int y) {
        // E.g. (2, 4) gives "2x4".
        return x + "x" + y;
    }

    /**
     * Imports the resource and returns the path of the first widget whose xy equals (x, y).
     * Returns null when nothing matches, the import yields no path, or any exception occurs.
     */
    public static String findResPathByXy(int x, int y, String productId, String zipPath) {
        List mamlWidgets;
        Pair xy;
        try {
            ParseMamlResource mPSR = ParseMamlResource.INSTANCE;
            String importMamlResource = mPSR.importMamlResource(productId, zipPath);
            // A blank import path or an empty widget list both end in null; otherwise widgets are
            // checked in list order and the first with matching xy wins.
            if (!TextUtils.isEmpty(importMamlResource) && !CommonUtils.isListEmpty(mamlWidgets = mPSR.generateMamlWidget(new File(importMamlResource)))) {
                Iterator it = mamlWidgets.iterator();
                while (it.hasNext()) {
                    MamlWidget mamlWidget = (MamlWidget) it.next();
                    xy = mamlWidget.getXy();
                    if (((Integer) xy.first).intValue() == x && ((Integer) xy.second).intValue() == y) {
                        return mamlWidget.getResPath();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List getMamlResources(int version, String productId, boolean postUpdate) {
        // The copy's result is returned as is, whether or not an update is posted.
        List loadAndStoreMami = MaMlUtilCompat.copyMaMlResource(version, productId, PAApplication.instance);
        // When postUpdate is true, a config-update event is also posted for this id and product.
        if (postUpdate) {
            postConfigUpdate(version, productId);
        }
        return loadAndStoreMami;
    }

    public static final String getResDir(Context context) {
        File file = new File(context.getFilesDir(), "/maml/res/");
        // Runs on every res path lookup, so each call creates the folder if needed and logs its
        // listing; if it cannot be listed, list() returns null and the resulting exception is only
        // logged, while the path is still returned.
        file.mkdirs();
        String message = "getResDir : " + file.getAbsolutePath();
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("MaMlWidgetCompat", message);
        try {
            String[] list = file.list();
            int length = list.length;
            for (int i = 0; i < length; i++) {
                Log.i("MaMlWidgetCompat", "file in res dir : " + list[i]);
            }
        } catch (Exception e) {
            Log.e("MaMlWidgetCompat", "list res dir error", e);
        }
        return file.getAbsolutePath();
    }

    public static String getConfigPath(int mamlId, Context context) {
        File file = new File(context.getFilesDir(), "/maml/config/");
        file.mkdirs();
        // E.g. id 101230005 gives <files>/maml/config/config_101230005.
        return new File(file, "config_" + mamlId).getAbsolutePath();
    }

    public static String getResZipPath(Context context, String productId) {
        // Unversioned zip, e.g. productId p1 gives <files>/maml/res/p1.zip.
        return getResDir(context) + File.separator + productId + ".zip";
    }

    public static String getTypeName(MamlResource mamlResource) {
        if (mamlResource == null) {
            return "";
        }
        String typeTag = mamlResource.getTypeTag();
        // Only a tag with exactly one colon is split: "clock:big" gives "clock", while "clock",
        // "a:b:c", empty or null come back unchanged.
        return (TextUtils.isEmpty(typeTag) || typeTag.split(":").length != 2) ? typeTag : typeTag.split(":")[0];
    }

    public static String getTypeSuffix(MamlResource mamlResource) {
        String typeTag = mamlResource.getTypeTag();
        // mamlResource must be non-null here; "clock:big" gives "big", and any tag not of that
        // two-part form gives an empty string.
        return (TextUtils.isEmpty(typeTag) || typeTag.split(":").length != 2) ? "" : typeTag.split(":")[1];
    }

    public static final String getVersionResDir(Context context, String productId, int version) {
        if (TextUtils.isEmpty(productId)) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("MaMlWidgetCompat", "getVersionResDir failed: productId is empty");
            return null;
        }
        try {
            // E.g. productId p1 at version 3 gives <files>/maml/res/0/p1/3, created if missing;
            // null is returned on an empty productId or any error.
            File file = new File(context.getFilesDir(), "/maml/res/0/" + productId + "/" + version + "/");
            file.mkdirs();
            return file.getAbsolutePath();
        } catch (Exception e) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("MaMlWidgetCompat", "getResDirForVersion", e);
            return null;
        }
    }

    /** The folder that holds every version of a product: <files>/maml/res/0/<productId>. */
    public static String getProductPath(Context context, String productId) {
        // Only builds the path; unlike getVersionResDir, it does not create the folder.
        return new File(context.getFilesDir(), "/maml/res/0/" + productId).getAbsolutePath();
    }

    public static String getVersionResZipPath(int version, String productId, Context context) {
        String versionResDir = getVersionResDir(context, productId, version);
        if (TextUtils.isEmpty(versionResDir)) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("MaMlWidgetCompat", "getVersionResZipPath failed: resDirForVersion is empty");
            // Reports failure with an empty string, not null.
            return "";
        }
        if (!versionResDir.endsWith(File.separator)) {
            versionResDir = versionResDir + File.separator;
        }
        // E.g. p1 at version 3 gives <files>/maml/res/0/p1/3/p1.zip.
        return versionResDir + productId + ".zip";
    }

    public static Uri grantHomeReadPermission(Context context, String path) {
        DebugLog.logDebug("MaMlWidgetCompat", "grantHomeReadPermission grantingPath = " + path);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(context, "com.miui.personalassistant.fileprovider", new File(path));
        // Mode 1 is the read grant flag, given through the application context whatever context
        // was passed.
        PAApplication.instance.grantUriPermission("com.miui.home", uri, 1);
        return uri;
    }

    public static String importAndFindWidget(String productId, int version, int x, int y, Uri uri) {
        try {
            PAApplication context = PAApplication.instance;
            String zipName = productId + ".zip";
            // A negative version stores the zip in the flat res folder and any other version in
            // that version's folder; the file is created, filled from the uri, then searched.
            File file = version < 0 ? new File(getResDir(context), zipName) : new File(getVersionResDir(context, productId, version), zipName);
            file.createNewFile();
            FileUtil.copyUriToFile(context, uri, file);
            // x and y are the sizes to match.
            return findResPathByXy(x, y, productId, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void postConfigUpdate(int version, String productId) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.type = 2;
        eventMessage.what = 104;
        eventMessage.payload = new ResourceKey(productId, version);
        EventBus.post(eventMessage);
    }

    public static int pickVersionFromResPath(String resPath, String productId) {
        if (!TextUtils.isEmpty(resPath) && !TextUtils.isEmpty(productId)) {
            // Pattern.quote makes characters in productId literal; e.g. ".../res/0/p1/3/w.xml"
            // gives 3, while a path ending right after the digits, ".../res/0/p1/3", does not
            // match and gives 0.
            Matcher matcher = Pattern.compile(".*res/0/" + Pattern.quote(productId) + "/([0-9]+)/.*").matcher(resPath);
            try {
                if (matcher.matches()) {
                    if (matcher.groupCount() > 0) {
                        // parseIntOr gets 0 as its fallback, matching the 0 returned for empty
                        // input, no match or an error.
                        return CommonUtils.parseIntOr(0, matcher.group(1));
                    }
                }
            } catch (Exception e) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.e("MaMlWidgetCompat", "pickVersionFromResPath", e);
                return 0;
            }
        }
        return 0;
    }
}
