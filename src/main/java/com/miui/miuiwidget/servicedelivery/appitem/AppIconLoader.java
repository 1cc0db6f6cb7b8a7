/*
 * Resolves an icon Drawable for one app entry. With no icon URL it asks the PackageManager for the
 * installed app's icon. With a URL it decodes a bitmap through the ContentResolver and restyles it
 * with IconCustomizer, falling back to the package icon if any step throws. Every failure is
 * logged along with the list position. When no path produced a drawable, the method returns the
 * placeholder resource instead.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.miui.miuiwidget.R;

import java.io.InputStream;

import miui.content.res.IconCustomizer;

public class AppIconLoader {

    private static final String TAG = "AppIconLoader";

    public Drawable load(Context context, String packageName, String iconUrl, int position) {
        Drawable appIcon = null;
        try {
            if (TextUtils.isEmpty(iconUrl)) {
                appIcon = context.getPackageManager().getApplicationIcon(packageName);
            } else {
                BitmapDrawable bd = null;
                // openInputStream resolves content, file and android.resource URIs, and
                // try-with-resources closes the stream even when decoding or restyling throws.
                try (InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(iconUrl))) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    bd = new BitmapDrawable(context.getResources(), bitmap);
                    appIcon = IconCustomizer.generateIconStyleDrawable(bd, true);
                } catch (Exception e) {
                    // 图标风格化失败时先保留原始位图
                    if (appIcon == null) {
                        appIcon = bd;
                    }
                    Log.e(TAG, "load app icon error, iconUrl = " + iconUrl, e);
                    // If this fallback also throws (for example, the package is not installed),
                    // control moves to the outer catch. appIcon then keeps the raw decoded bitmap
                    // set just above, so the placeholder is used only when that bitmap is null
                    // too.
                    appIcon = context.getPackageManager().getApplicationIcon(packageName);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "load app icon error index " + position + " packageName " + packageName + " iconUrl " + iconUrl, e);
        }
        if (appIcon == null) {
            // 默认设置占位符
            Log.w(TAG, "index: " + position + " app icon is null, packageName " + packageName + " iconUrl " + iconUrl);
            appIcon = context.getDrawable(R.drawable.app_item_icon_placeholder);
        }
        return appIcon;
    }

}
