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
     * Seeded from the persisted counter, so ids keep rising across process restarts.
     */
    public static final AtomicInteger idFactor = new AtomicInteger(PreferenceUtils.sharedPrefs.getInt("miui_maml_id_factor", 0));
    public static final int uid = android.os.Process.myUid();

    public static final class ResourceKey {
        public final String productId;
        public final int version;

        public ResourceKey(String str, int i10) {
            this.productId = str;
            this.version = i10;
        }
    }

    static {
        // Creating the class also creates the cloud cache directory. The resolved path is
        // discarded.
        File file = new File(PAApplication.instance.getCacheDir(), "/maml/cloud/");
        if (!file.exists()) {
            file.mkdirs();
        }
        file.getAbsolutePath();
    }

    /**
     * Id is uid * 10000 + counter; for example, uid 10123 and counter 5 give 101230005. The
     * increment and its persistence happen under the class lock, so the stored value follows issue
     * order.
     */
    public static synchronized int nextMamlId() {
        int i10;
        synchronized (MaMlWidgetCompat.class) {
            i10 = (uid * 10000) + idFactor.incrementAndGet();
            DataStoreWriter.putInt("miui_maml_id_factor", idFactor.intValue());
        }
        return i10;
    }

    public static String buildSizeKey(int i10, int i11) {
        // For example, (2, 4) gives "2x4".
        return i10 + "x" + i11;
    }

    /**
     * Imports the resource and returns the path of the first widget whose xy equals (i10, i11).
     * Returns null when nothing matches, the import yields no path, or any exception occurs.
     */
    public static String findResPathByXy(int i10, int i11, String str, String str2) {
        List mamlWidgets;
        Pair xy;
        try {
            ParseMamlResource mPSR = ParseMamlResource.INSTANCE;
            String importMamlResource = mPSR.importMamlResource(str, str2);
            if (!TextUtils.isEmpty(importMamlResource) && !CommonUtils.isListEmpty(mamlWidgets = mPSR.generateMamlWidget(new File(importMamlResource)))) {
                Iterator it = mamlWidgets.iterator();
                while (it.hasNext()) {
                    MamlWidget mamlWidget = (MamlWidget) it.next();
                    xy = mamlWidget.getXy();
                    if (((Integer) xy.first).intValue() == i10 && ((Integer) xy.second).intValue() == i11) {
                        return mamlWidget.getResPath();
                    }
                }
            }
        } catch (Exception e10) {
            e10.printStackTrace();
        }
        return null;
    }

    public static List getMamlResources(int i10, String str, boolean z10) {
        List loadAndStoreMami = MaMlUtilCompat.copyMaMlResource(i10, str, PAApplication.instance);
        // When z10 is true, a config-update event is also posted for this id and product.
        if (z10) {
            postConfigUpdate(i10, str);
        }
        return loadAndStoreMami;
    }

    public static final String getResDir(Context context) {
        File file = new File(context.getFilesDir(), "/maml/res/");
        file.mkdirs();
        String str = "getResDir : " + file.getAbsolutePath();
        boolean z10 = DebugLog.debugEnabled;
        Log.i("MaMlWidgetCompat", str);
        try {
            // File.list() can return null. The resulting exception is caught and logged, and the
            // path is still returned.
            String[] list = file.list();
            int length = list.length;
            for (int i10 = 0; i10 < length; i10++) {
                Log.i("MaMlWidgetCompat", "file in res dir : " + list[i10]);
            }
        } catch (Exception e10) {
            Log.e("MaMlWidgetCompat", "list res dir error", e10);
        }
        return file.getAbsolutePath();
    }

    public static String getConfigPath(int i10, Context context) {
        File file = new File(context.getFilesDir(), "/maml/config/");
        file.mkdirs();
        // For example, id 7 gives <files>/maml/config/config_7.
        return new File(file, "config_" + i10).getAbsolutePath();
    }

    public static String getResZipPath(Context context, String str) {
        return getResDir(context) + File.separator + str + ".zip";
    }

    public static String getTypeName(MamlResource mamlResource) {
        if (mamlResource == null) {
            return "";
        }
        String typeTag = mamlResource.getTypeTag();
        // "a:b" gives "a". A tag without exactly one colon is returned unchanged, and a null
        // resource gives "".
        return (TextUtils.isEmpty(typeTag) || typeTag.split(":").length != 2) ? typeTag : typeTag.split(":")[0];
    }

    public static String getTypeSuffix(MamlResource mamlResource) {
        // "a:b" gives "b", and any other tag gives "". Unlike getTypeName, a null resource throws
        // here.
        String typeTag = mamlResource.getTypeTag();
        return (TextUtils.isEmpty(typeTag) || typeTag.split(":").length != 2) ? "" : typeTag.split(":")[1];
    }

    /**
     * Layout is <files>/maml/res/0/<productId>/<version>/. Returns null for an empty productId or
     * on any exception.
     */
    public static final String getVersionResDir(Context context, String str, int i10) {
        if (TextUtils.isEmpty(str)) {
            boolean z10 = DebugLog.debugEnabled;
            Log.w("MaMlWidgetCompat", "getVersionResDir failed: productId is empty");
            return null;
        }
        try {
            File file = new File(context.getFilesDir(), "/maml/res/0/" + str + "/" + i10 + "/");
            file.mkdirs();
            return file.getAbsolutePath();
        } catch (Exception e10) {
            boolean z11 = DebugLog.debugEnabled;
            Log.e("MaMlWidgetCompat", "getResDirForVersion", e10);
            return null;
        }
    }

    /** The folder that holds every version of a product: <files>/maml/res/0/<productId>. */
    public static String getProductPath(Context context, String productId) {
        return new File(context.getFilesDir(), "/maml/res/0/" + productId).getAbsolutePath();
    }

    public static String getVersionResZipPath(int i10, String str, Context context) {
        String versionResDir = getVersionResDir(context, str, i10);
        if (TextUtils.isEmpty(versionResDir)) {
            boolean z10 = DebugLog.debugEnabled;
            Log.w("MaMlWidgetCompat", "getVersionResZipPath failed: resDirForVersion is empty");
            return "";
        }
        // The separator is added only if it is missing, so the result is always
        // <dir>/<productId>.zip.
        if (!versionResDir.endsWith(File.separator)) {
            versionResDir = versionResDir + File.separator;
        }
        return versionResDir + str + ".zip";
    }

    public static Uri grantHomeReadPermission(Context context, String str) {
        DebugLog.logDebug("MaMlWidgetCompat", "grantHomeReadPermission grantingPath = " + str);
        Uri b10 = FileProvider.getUriForFile(context, "com.miui.personalassistant.fileprovider", new File(str));
        // Flag 1 is read-only URI access, granted to the home package named here.
        PAApplication.instance.grantUriPermission("com.miui.home", b10, 1);
        return b10;
    }

    public static String importAndFindWidget(String str, int i10, int i11, int i12, Uri uri) {
        try {
            PAApplication context = PAApplication.instance;
            String str2 = str + ".zip";
            // A negative version stores the zip in the flat res dir; any other version uses the
            // per-version dir.
            File file = i10 < 0 ? new File(getResDir(context), str2) : new File(getVersionResDir(context, str, i10), str2);
            file.createNewFile();
            FileUtil.copyUriToFile(context, uri, file);
            // i11 and i12 are the x and y sizes to match.
            return findResPathByXy(i11, i12, str, file.getAbsolutePath());
        } catch (Exception e10) {
            e10.printStackTrace();
            return null;
        }
    }

    public static void postConfigUpdate(int i10, String str) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.type = 2;
        eventMessage.what = 104;
        // The payload carries the product id and version as a ResourceKey.
        eventMessage.payload = new ResourceKey(str, i10);
        EventBus.post(eventMessage);
    }

    public static int pickVersionFromResPath(String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            // The product id is quoted, so regex characters in it match literally. For example,
            // ".../maml/res/0/clock/12/a" with "clock" gives 12. No match, an empty input or a
            // failed parse gives 0.
            Matcher matcher = Pattern.compile(".*res/0/" + Pattern.quote(str2) + "/([0-9]+)/.*").matcher(str);
            try {
                if (matcher.matches()) {
                    if (matcher.groupCount() > 0) {
                        return CommonUtils.parseIntOr(0, matcher.group(1));
                    }
                }
            } catch (Exception e10) {
                boolean z10 = DebugLog.debugEnabled;
                Log.e("MaMlWidgetCompat", "pickVersionFromResPath", e10);
                return 0;
            }
        }
        return 0;
    }
}
