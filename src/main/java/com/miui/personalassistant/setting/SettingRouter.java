/*
 * Static helpers that open the assistant's settings screens and related pages. Context-based
 * routes start activities directly. The fragment-based routes use startActivityForResult, so the
 * result returns to that fragment under the given request code. toServiceSetting picks the route
 * for a service key.
 */
package com.miui.personalassistant.setting;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.transition.service.course.CourseDeviceUtils;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.commute.util.CommuteIntentUtils;
import com.miui.personalassistant.display.DisplaySettingsActivity;
import com.miui.personalassistant.favorite.ui.FavoriteMainActivity;
import com.miui.personalassistant.util.PhotoPickUtils;

public final class SettingRouter {
    public static void toPASetting(@NonNull Context context, boolean blurAnim) {
        Intent intent = new Intent(context, PASettingActivity.class);
        intent.putExtra("KEY_SUPPORT_BLUR_ANIM", blurAnim);
        // NEW_TASK lets a non-activity context start the activity. Combined with CLEAR_TASK, it
        // makes the settings screen the root of a fresh task and clears any activities already in
        // that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void toCommonSetting(@NonNull Context context, String key) {
        final Intent intent = new Intent(context, CommonSettingActivity.class);
        // The key travels to CommonSettingActivity as the param_setting_key extra.
        intent.putExtra("param_setting_key", key);
        context.startActivity(intent);
    }

    public static void toFavorite(@NonNull Context context) {
        context.startActivity(new Intent(context, FavoriteMainActivity.class));
    }

    // 跳转系统gallery
    public static void toSysGallery(@NonNull Fragment fragment, int requestCode) {
        fragment.startActivityForResult(PhotoPickUtils.getPhotoPickIntent(), requestCode);
    }

    // 跳转系统crop
    public static void toSysPhotoCrop(@NonNull Fragment fragment, int requestCode, Uri inputUri, Uri outputUri) {
        // fragment.getActivity() is used to build the crop intent, so the fragment must be
        // attached when this is called.
        fragment.startActivityForResult(PhotoPickUtils.getPhotoCropIntent(fragment.getActivity(), inputUri, outputUri), requestCode);
    }

    // 跳转显示设置
    public static void toDisplaySetting(@NonNull Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), DisplaySettingsActivity.class), requestCode);
    }



    // 跳转通勤设置
    public static void toCommuteSetting(@NonNull Context context) {
        CommuteIntentUtils.openSettingPage(context, "card_setting_activity", false);
    }
    // 跳转课程表设置
    public static void toCourseSetting(@NonNull Context context) {
        // Opens the schedule page through a fixed intent URI string handed to CourseDeviceUtils as
        // is.
        CourseDeviceUtils.startXiaoaiActivity(context, "intent://aiweb?url=https%3A%2F%2Fassistant.example%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fhome&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end");
    }
    // 跳转服务设置
    public static void toServiceSetting(@NonNull Context context, String serviceKey) {
        // personal_manage opens the common settings page with the key taken from resources.
        // commute and course have their own routes. noteboard and information open nothing, and
        // every other key goes to the generic card settings screen.
        if (TextUtils.equals(serviceKey, "personal_manage")) {
            toCommonSetting(context, context.getString(R.string.app_pa_setting_key_service_personal_manage));
        } else if (TextUtils.equals(serviceKey, "commute")) {
            toCommuteSetting(context);
        } else if (TextUtils.equals(serviceKey, "course")) {
            toCourseSetting(context);
        } else if (!TextUtils.equals(serviceKey, "noteboard")
                && !TextUtils.equals(serviceKey, "information")) {
            Util.gotoCardSettingActivity(context, serviceKey, false, true);
        }
    }
}
