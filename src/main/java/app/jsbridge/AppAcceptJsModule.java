/*
 * Answers JavaScript calls under the bridge name xiaoai_app with facts about installed apps: a
 * package's icon as Base64 PNG at a requested size, this app's own package name, a package's
 * version code, the launchable apps as label:package pairs, and whether a global widget count is
 * above zero. Each call goes through PAApplication.sInstance for the package manager or content
 * resolver. getAppIcon, getAppVersion and hasAddSuggestWidgets catch their failures and return "",
 * -1 or false instead of throwing to the page.
 */
package app.jsbridge;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.appfunctions.internal.m_2;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.util.PickerAppUtils;
import com.miui.personalassistant.service.zalneza.web.jsbridge.JsDataType;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;

import java.io.ByteArrayOutputStream;
import java.util.List;

import jsbridge.JsBridgeProxy;
import jsbridge.JsCallback;
import jsbridge.JsChannelData;

import org.json.JSONObject;

/**
 * jsBridge app相关信息
 */
public class AppAcceptJsModule extends JsBridgeProxy.JsMethodInvoker {


    @NonNull
    @Override
    public final String getBridgeName() {
        return "xiaoai_app";
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept: a 96x48 source asked for
     * 48x48 gets scale factors 0.5 and 1.0. The true flag turns on filtering for a smoother
     * result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // 创建一个新的 Matrix，设置缩放比例
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmapWidth, (float) height / bitmapHeight);

        // 创建新的 Bitmap
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return scaledBitmap;
    }

    @JsAcceptBridge
    public String getAppIcon(JsCallback callback) {
        String result = "";
        try {
            // The payload must hold pkg, width and height. If one is missing, getString or getInt
            // throws JSONException, which the catch below turns into "".
            JSONObject params = callback.getData().toJsonObject();
            String pkg = params.getString(PICKER_APP_PKG);
            int width = params.getInt("width");
            int height = params.getInt("height");
            AppLog.info("AppAcceptJsModule", "getAppIcon pkg=" + pkg + ",width=" + width + ",height=" + height);

            PAApplication application = PAApplication.sInstance;
            PackageManager packageManager = application.getPackageManager();
            Drawable drawable = PickerAppUtils.getAppIcon(pkg, packageManager);
            // When PickerAppUtils finds no icon, the default activity icon is used, so the
            // drawable is not null below.
            if (drawable == null) {
                drawable = packageManager.getDefaultActivityIcon();
            }

            Bitmap bitmap = null;
            // A BitmapDrawable's own bitmap is scaled directly. Other drawables, such as adaptive
            // icons, have no bitmap and are first drawn onto a new width x height canvas.
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                bitmap =   scaleBitmap(bitmap, width, height);
            }else {
                // 或者通过其他方式创建新的 Bitmap
                Bitmap createdBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createdBitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                bitmap = scaleBitmap(createdBitmap,  width, height);;
            }

            ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            boolean compressSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
            byte[] byteArray = byteArrayOS.toByteArray();
            // Base64.DEFAULT inserts line breaks into long output, so the page receives a
            // multi-line string.
            result = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            AppLog.error("AppAcceptJsModule", "getAppIcon error=" + e.getMessage());
        }
        return result;
    }

    @JsAcceptBridge
    public final String getAppPkg() {
        PAApplication application = PAApplication.sInstance;
        String pkg = application.getPackageName();
        return pkg;
    }

    @JsAcceptBridge
    public final int getAppVersion(JsCallback callback) {
        int result = 0;
        JsChannelData data = callback.getData();
        // A package name is read only from a STRING payload. Otherwise pkg is null and the result
        // stays 0, while -1 means the package is not installed.
        String pkg = data.type == JsDataType.STRING ? data.rawValue : null;
        m_2.c("getAppVersion ", pkg, "AppAcceptJsModule");
        try {
            if (!TextUtils.isEmpty(pkg)) {
                PAApplication application = PAApplication.sInstance;
                result = application.getPackageManager().getPackageInfo(pkg, 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            result = -1;
        }
        return result;
    }

    /**
     * This is the JSON key in getAppIcon's payload that holds the package name.
     */
    private static final String PICKER_APP_PKG = "pkg";

    @JsAcceptBridge
    public String getAppList() {
        AppLog.info("AppAcceptJsModule", "getAppList enter ");
        StringBuilder result = new StringBuilder();
        PAApplication application = PAApplication.sInstance;
        PackageManager packageManager = application.getPackageManager();
        // Each installed package is checked for a MAIN/LAUNCHER activity, and packages without one
        // are skipped, so only launchable apps are listed.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            String pkg = packageInfo.packageName;
            PackageManager pm = PAApplication.sInstance.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(pkg);
            List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, 1);
            if (resolveList == null || resolveList.size() <= 0) {
                continue;
            }
            String appName = PickerAppUtils.getAppLabel(pkg, packageManager);
            // Each app adds "Label:package;", for example "Notes:a.b.notes;"; the result is the
            // empty string when no app qualifies.
            result.append(appName);
            result.append(":");
            result.append(pkg);
            result.append(";");
        }
        return result.toString();
    }

    /**
     * 是否添加了建议小部件
     */
    @JsAcceptBridge
    public boolean hasAddSuggestWidgets() {
        try {
            PAApplication application = PAApplication.sInstance;
            // The setting defaults to 0 when it is unset, so any count above zero means at least
            // one widget has been added.
            int widgetCount = Settings.Global.getInt(application.getContentResolver(), "XIAOAI_ZALNEZA_WIDGET_NUMBER", 0);
            AppLog.info("AppAcceptJsModule", "hasAddSuggestWidgets num=" + widgetCount);
            if (widgetCount <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any exception is logged and reported as false.
            AppLog.error("AppAcceptJsModule", "hasAddSuggestWidgets error=" + e.getMessage());
            return false;
        }
    }

}
