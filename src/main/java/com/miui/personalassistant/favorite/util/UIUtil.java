/*
 * Binds favorite record fields to list views and formats the creation time and app name shown
 * beneath them. Both getters treat an empty string and the literal text "null" as absent, and
 * getCTimeAppNameString joins their results.
 */
package com.miui.personalassistant.favorite.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.personalassistant.favorite.module.BaseRecord;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.util.CoderUtils;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class UIUtil {

    private static final String TAG = "UIUtil";

    private UIUtil() {
    }

    public static void bindTitle(@NonNull BaseRecord record, @NonNull TextView textView) {
        // set title or url
        textView.setText(TextUtils.isEmpty(record.getTitle()) ? record.getUrl() : record.getTitle());
    }

    public static void bindIcon(@NonNull BaseRecord record, @NonNull ImageView imageView, DisplayImageOptions options) {
        // set image
        String[] thumbnailsString = record.getThumbnails();

        // Only the first thumbnail is used; the view is hidden when there is none or when its
        // URL-decoded form is empty.
        if (thumbnailsString == null || thumbnailsString.length <= 0 || TextUtils.isEmpty(thumbnailsString[0])) {
            imageView.setVisibility(View.GONE);
        } else {
            String s = CoderUtils.decodeUrlUTF8(thumbnailsString[0]);
            if (TextUtils.isEmpty(s)) {
                imageView.setVisibility(View.GONE);
            } else {
                ImageUtil.display(s, imageView, options);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static String getCreateTimeString(Context context, @NonNull FavoriteRecord record) {
        String timeString = "";
        if (!TextUtils.isEmpty(record.getCtime()) && !TextUtils.equals(record.getCtime(),"null")) {
            // ctime must be numeric text, since Long.valueOf throws NumberFormatException
            // otherwise.
            timeString = TimeUtils.getTimeIntervalStr(context, Long.valueOf(record.getCtime()));
        }
        return timeString;
    }

    public static String getAppNameString(@NonNull BaseRecord record) {
        String appName = "";
        // Returns "" for an empty or "null" app name, so the label never shows the literal text.
        if (!TextUtils.isEmpty(record.getAppName()) && !TextUtils.equals(record.getAppName(),"null")) {
            appName = record.getAppName();
        }
        return appName;
    }

    public static String getCTimeAppNameString(String ctime, String appName) {
        // With either part empty the other is returned alone, so "" and "Foo" give "Foo"; with
        // both present, "2h" and "Foo" give "Foo · 2h".
        if (TextUtils.isEmpty(ctime) || TextUtils.isEmpty(appName)) {
            return ctime + appName;
        }
        return appName + " \u00b7 " + ctime;
    }
}
