/*
 * Opens a favorite either in the app it was saved from or in the detail page. It also holds
 * helpers for main activity intents and for the favorite switch in settings. startFavoriteDetail
 * picks the target from the record's original URI, its "package/class" component name and whether
 * that package is installed. It falls back to openDetailActivity whenever the original app cannot
 * be launched, while an uninstalled partner app gets a download dialog instead.
 */
package com.miui.personalassistant.favorite.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.favorite.ui.FavoriteDetailActivity;
import com.miui.personalassistant.favorite.ui.FavoriteMainActivity;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.ContentCatcherUtil;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

public class FavoriteUtil {

    private static final String TAG = "FavoriteUtil";

    private FavoriteUtil() {
    }

    public static void startFavoriteDetail(Context context, FavoriteRecord record, String startFrom, boolean showInstall) {
        if (record == null) {
            return;
        }

        String originUrl = record.getOriginalUri();
        String componentName = record.getComponentName();

        // without an original uri or component, open the detail page
        if (TextUtils.isEmpty(originUrl) || TextUtils.isEmpty(componentName)) {
            FavoriteUtil.openDetailActivity(context, record, startFrom, showInstall);
            return;
        }

        // check if app is valid
        String[] splitNames = FavoriteUtil.splitComponentNameBySlash(componentName);
        // Example: "com.foo/com.foo.Main" splits into package "com.foo" and class "com.foo.Main";
        // a name without a slash gives a one-element array holding only the package.
        String appPackageName = splitNames[0];
        if (!Util.isInstalled(context, appPackageName)) {
            // Partner status is the string "1" from Constants, compared with equals so a null
            // value counts as not a partner.
            if (Constants.IS_APP_PARTNER.equals(record.getIsPartner())) {
                // pop up download dialog, if the favorite record is a partner
                openDownloadPartnerAppDialog(context, appPackageName, startFrom, record);
            } else {
                // open the detail page
                FavoriteUtil.openDetailActivity(context, record, startFrom, showInstall);
            }
            return;
        }

        // app installed
        Intent startIntent = new Intent();
        startIntent.setData(Uri.parse(originUrl));
        // use the explicit component if given, otherwise the intent action within the package
        if (splitNames.length == 2) {
            startIntent.setComponent(new ComponentName(appPackageName, splitNames[1]));
        } else if (splitNames.length == 1 && !TextUtils.isEmpty(record.getIntentAction())) {
            startIntent.setAction(record.getIntentAction());
            startIntent.setPackage(appPackageName);
        }
        // open the original app if the intent resolves, otherwise the detail page
        if (IntentUtil.canResolveIntent(context, startIntent)) {
            Util.startActivityNewTask(context, startIntent);
            if (showInstall) {
                MiStatUtil.recordFavoriteAppOpen(record.getUrl());
            }
        } else {
            FavoriteUtil.openDetailActivity(context, record, startFrom, showInstall);
        }
    }

    private static void openDownloadPartnerAppDialog(Context context, String pkg, String startFrom, FavoriteRecord record) {
        String title = context.getResources().getString(R.string.ball_dialog_title);
        String message = context.getResources().getString(R.string.ball_dialog_content);
        String content = String.format(message, record.getAppName());
        String confirm = context.getResources().getString(R.string.ball_dialog_confirm);
        String cancel = context.getResources().getString(R.string.launch_noapp_dialog_cancel);
        Util.showDownloadDialog(context, pkg, title, content, confirm, cancel);
    }

    private static void openDetailActivity(Context context, FavoriteRecord record, String startFrom, boolean showInstall) {
        Intent intent;
        // showInstall picks an explicit launch carrying the whole record; otherwise an implicit
        // action launch carries only the record URL in a new, cleared task.
        if (showInstall) {
            intent = new Intent(context, FavoriteDetailActivity.class);
        } else {
            intent = new Intent(Constants.IntentDef.ACTION_DETAIL_ACTIVITY);
        }
        intent.putExtra("extra_key_start_from", startFrom);
        if (showInstall) {
            intent.putExtra("extra_key_record", record);
            // From an Activity the detail page is started for a result with request code 0; other
            // contexts cannot receive results, so a plain start is used.
            if (context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, 0);
            } else {
                Util.startActivity(context, intent);
            }
        } else {
            intent.putExtra("extra_key_url", record.getUrl());
            Util.startActivityNewClearTask(context, intent);
        }
    }

    /**
     * Implicit variant resolved through the main action; the overload below targets
     * FavoriteMainActivity directly, under the same start-from key.
     */
    public static Intent getMainActivityIntent(String view) {
        Intent intent = new Intent(Constants.IntentDef.ACTION_MAIN_ACTIVITY);
        intent.putExtra(Constants.IntentDef.EXTRA_KEY_START_FROM, view);
        return intent;
    }

    public static Intent getMainActivityIntent(Context context, String view) {
        Intent intent = new Intent(context, FavoriteMainActivity.class);
        intent.putExtra(Constants.IntentDef.EXTRA_KEY_START_FROM, view);
        return intent;
    }

    public static  String[] splitComponentNameBySlash(String componentName) {
        if (componentName == null) {
            // A null name yields an empty array instead of a NullPointerException from split.
            return new String[0];
        }
        return componentName.split("/");
    }

    public static void setStatusFromSettings(Context context, boolean open) {
        FavoritePrefs.setFavoriteCardOpen(context, open);
        ContentCatcherUtil.switchFavoriteCatcher(open);
        ToastUtil.show(context, open ? R.string.setting_fav_remove_toast_enable : R.string.setting_fav_remove_toast_disable);
        // The first time the feature is opened without authorization, the flag is set and
        // CloudServiceUtil.setUnSync is called. Later opens skip this because the flag is already
        // true.
        if (open && !FavoritePrefs.isFavoriteCardAuth(context)) {
            FavoritePrefs.setFavoriteCardAuth(context, true);
            CloudServiceUtil.setUnSync(context, "12");
        }
    }

    public static boolean isSupportFavSettings(Context context, String monitorPkgs) {
        if (TextUtils.isEmpty(monitorPkgs)) {
            return true;
        }
        // An empty package string is always supported. Otherwise the per-package value defaults to
        // 1, so a package with no stored entry is supported, and any other stored value disables
        // it.
        int value = PAPreference.getInt(context, "catcher_" + monitorPkgs, 1);
        return (value == 1);
    }
}
