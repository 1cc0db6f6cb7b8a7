/*
 * Static entry points for moving between picker screens. The app detail page goes through the
 * fragment's navigator with a Bundle, while search results and card pages go through deeplink URLs
 * handed to DeeplinkRouter. The classic picker is reached by an overlay notification plus a
 * slide-up gesture, and the picker home is started as a new-task activity wrapped in a perf
 * scenario.
 */
package com.miui.personalassistant.picker.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.picker.card.CardDeeplinkBuilder;
import app.deeplink.DeeplinkRouter;
import app.deeplink.DeeplinkUris;
import app.track2.ScenarioRecognitionHelper;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.picker.core.bean.Card;
import com.miui.personalassistant.picker.fragment.BasicFragment;
import com.miui.personalassistant.picker.fragment.PickerFragmentHelper2;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.MiscUtils;

import java.util.HashMap;

/**
 * 负责Picker内部模块切换
 */
public final class PickerNavigator {

    public static boolean openAppDetailPage(Context context,
                                            BasicFragment fragment,
                                            @NonNull String packageName,
                                            String appName,
                                            int openSource) {
        // Returns false for a null context, an empty package name or a null fragment; with a
        // fragment it returns true even when getFragmentNavigator gives null and nothing opens.
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Bundle bundle = new Bundle();
        // type is stored as the string "3", not an int, and picker_tip_source is fixed at 4, while
        // openSource comes from the caller.
        bundle.putString("type", String.valueOf(3));
        bundle.putString("titleName", appName);
        bundle.putString("widgetName", "");
        bundle.putString("appPackage", packageName);
        bundle.putInt("openSource", openSource);
        bundle.putInt("picker_tip_source", 4);
        bundle.putBoolean("key_is_show_back_img", false);
        if (fragment != null) {
            PickerFragmentHelper2 pickerFragmentHelper = fragment.getFragmentNavigator();
            if (pickerFragmentHelper != null) {
                pickerFragmentHelper.openDetail(fragment, bundle);
            }
            return true;
        }
        return false;
    }

    /**
     * 打开搜索结果页面
     *
     * @param activity   activity
     * @param fragment   当前fragment
     * @param openSource openSource
     * @param searchInfo 搜索关键字
     */
    public static void openSearchResult(Context activity,
                                        BasicFragment fragment,
                                        int openSource,
                                        String searchInfo) {
        if (activity == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(8);
        map.put("openSource", String.valueOf(openSource));
        // searchInfo is added only when non-empty; openSource is always sent, as a string.
        if (!TextUtils.isEmpty(searchInfo)) {
            map.put("searchInfo", searchInfo);
        }
        Uri.Builder builder = DeeplinkUris.createBuilder();
        builder.path("/searchResult");
        DeeplinkRouter.navigateTo(fragment, DeeplinkUris.appendParams(builder, map).toString(), null);
    }

    /**
     * 打开经典选页
     */
    public static void openClassicPicker(PickerHomeActivity activity) {
        if (activity == null) {
            return;
        }
        AssistantOverlayWindow assistantOverlayWindow =
                AssistantOverlayWindow.getActiveWindow();
        // The remote notification is sent only when an overlay window is active, but the slide-up
        // gesture runs either way.
        if (assistantOverlayWindow != null) {
            assistantOverlayWindow.notifyRemote(null, "open_classic_picker", "");
        }
        activity.onGestureSlideUp();
    }

    public static void openPickerHome(Context context, int openSource, int pickerTipSource) {
        if (context != null) {
            //开启perf(1375)
            ScenarioRecognitionHelper.startScenario(1375L);
            Intent intent = new Intent(context, PickerHomeActivity.class);
            // The intent's openSource extra is always 1; the openSource argument goes to
            // picker_tip_source and pickerTipSource goes to picker_home_tip_source.
            intent.putExtra("openSource", 1);
            intent.putExtra("picker_tip_source", openSource);
            intent.putExtra("picker_home_tip_source", pickerTipSource);
            // NEW_TASK lets the activity start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean startSuccess = MiscUtils.startActivityNewTask(context, intent);
            if (!startSuccess) {
                ScenarioRecognitionHelper.forceEndScenario(1375L);
                String msg = "perf(1375): start activity failed, scenario cancelled";
                boolean debug = AppLog2.DEBUG;
                Log.w("PickerNavigator", msg);
            }
        }
    }

    public static void navigateToCard(String openSource, BasicFragment fragment, Card card) {
        // A null openSource skips navigation; card and fragment are passed on without checks.
        if (openSource == null) {
            return;
        }
        String url = CardDeeplinkBuilder.buildSourceDeeplink(card, openSource);
        DeeplinkRouter.navigateTo(fragment, url, null);
    }

}
