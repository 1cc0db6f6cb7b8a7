/*
 * Answers page-script queries about installed apps and about this app, reading them through the
 * application's PackageManager or global settings. An icon request runs drawable, then bitmap,
 * then scaleBitmap, then PNG, then base64 text. Failures in the icon, version and widget queries
 * are logged and turned into fallback values ("", 0 or -1, false). They are not thrown back to the
 * page.
 */
package app.jsbridge.modules;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.jsbridge.JsBridgeProxy;
import app.jsbridge.JsCallback;
import app.jsbridge.JsChannelData;

import com.miui.maml.LogHelper;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.util.AppWidgetUtil;
import com.miui.personalassistant.service.zalneza.web.jsbridge.JsDataType;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

public class AppJsModule extends JsBridgeProxy.ProxyModule {
    @Override
    @NonNull
    public final String getModuleName() {
        return "xiaoai_app";
    }

    @JsAcceptBridge
    public String getAppIcon(JsCallback channel) {
        try {
            // The data must be a JSON object with pkg, width and height. A missing or mistyped key
            // makes getString/getInt throw, which ends in the catch that returns an empty string.
            JSONObject jsonObject = channel.getData().toJsonObject();
            String pkg = jsonObject.getString("pkg");
            int width = jsonObject.getInt("width");
            int height = jsonObject.getInt("height");
            AppLog.info("AppAcceptJsModule", "getAppIcon pkg=" + pkg + ",width=" + width + ",height=" + height);
            PackageManager packageManager = PAApplication.instance.getPackageManager();
            Drawable appIcon = AppWidgetUtil.getAppIcon(pkg, packageManager);
            // If no icon is found, the system default activity icon is used so that the rendering
            // path still has a drawable.
            if (appIcon == null) {
                appIcon = packageManager.getDefaultActivityIcon();
            }
            Bitmap bitmap;
            // Bitmap drawables already hold pixels and only need resizing. Any other drawable is
            // first drawn onto a new width×height ARGB canvas.
            if (appIcon instanceof BitmapDrawable) {
                bitmap = scaleBitmap(((BitmapDrawable) appIcon).getBitmap(), width, height);
            } else {
                Bitmap iconBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(iconBitmap);
                appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                appIcon.draw(canvas);
                // The canvas already has the requested size, so this scale factor is 1 on both
                // axes.
                bitmap = scaleBitmap(iconBitmap, width, height);
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            // Flag 0 is Base64.DEFAULT, which wraps the encoded PNG with line breaks.
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        } catch (Exception e) {
            AppLog.error("AppAcceptJsModule", "getAppIcon error=" + e.getMessage());
            return "";
        }
    }

    @JsAcceptBridge
    public String getAppList() {
        AppLog.info("AppAcceptJsModule", "getAppList enter ");
        PackageManager packageManager = PAApplication.instance.getPackageManager();
        // Walks every installed package and keeps only those with a MAIN/LAUNCHER activity. Each
        // kept app adds "label:package;", so two apps give "Clock:com.a.clock;Notes:com.b.notes;".
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        StringBuilder sb = new StringBuilder();
        for (PackageInfo packageInfo : installedPackages) {
            String packageName = packageInfo.packageName;
            PackageManager packageManager2 = PAApplication.instance.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN", (Uri) null);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(packageName);
            List<ResolveInfo> queryIntentActivities = packageManager2.queryIntentActivities(intent, 1);
            if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
                sb.append(AppWidgetUtil.getAppLabel(packageName, packageManager));
                sb.append(":");
                sb.append(packageName);
                sb.append(";");
            }
        }
        // The result is an empty string when no package has a launcher activity.
        return sb.toString();
    }

    @JsAcceptBridge
    public final String getAppPkg() {
        return PAApplication.instance.getPackageName();
    }

    @JsAcceptBridge
    public final int getAppVersion(JsCallback channel) {
        String pkg = null;
        JsChannelData data = channel.getData();
        // Only a plain string payload is read as the package name. Any other payload type leaves
        // pkg null.
        if (data.dataType == JsDataType.STRING) {
            pkg = data.rawData;
        }
        LogHelper.logWithPrefix("getAppVersion ", pkg, "AppAcceptJsModule");
        try {
            // A null or empty name yields 0 and an unknown package yields -1, so callers can tell
            // those cases apart from a real versionCode.
            return !TextUtils.isEmpty(pkg) ? PAApplication.instance.getPackageManager().getPackageInfo(pkg, 0).versionCode : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @JsAcceptBridge
    public boolean hasAddSuggestWidgets() {
        try {
            // Reads a global integer setting that counts added suggestion widgets, defaulting to 0
            // when the setting is absent. Any count above zero answers true.
            int i = Settings.Global.getInt(PAApplication.instance.getContentResolver(), "XIAOAI_ZALNEZA_WIDGET_NUMBER", 0);
            AppLog.info("AppAcceptJsModule", "hasAddSuggestWidgets num=" + i);
            return i > 0;
        } catch (Exception e) {
            AppLog.error("AppAcceptJsModule", "hasAddSuggestWidgets error=" + e.getMessage());
            return false;
        }
    }

    /**
     * Stretches the source to exactly dstWidth×dstHeight with separate X and Y factors and
     * filtering, so the aspect ratio is not kept. For example, 192×192 scaled to 96×48 uses
     * factors 0.5 and 0.25.
     */
    public static Bitmap scaleBitmap(Bitmap source, int dstWidth, int dstHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        float scaleX = (float) dstWidth / width;
        float scaleY = (float) dstHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }
}
