/*
 * Static entry points that move the user between picker screens. Card detail and search results
 * are routed through DeeplinkRouter with a built link, and picker home starts as an activity in a
 * new task. The classic picker is reached by notifying the overlay window and then running the
 * home activity's slide-up. The widget picker opens a detail fragment through the fragment's
 * navigator. Each method returns early when its context, link or activity is null.
 */
package com.miui.personalassistant.picker.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import picker.widget.CardDeeplinks;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.picker.core.bean.Card;
import com.miui.personalassistant.picker.fragment.BasicFragment;
import com.miui.personalassistant.picker.fragment.PickerFragmentHelper2;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;

import app.deeplink.DeeplinkRouter;
import app.deeplink.DeeplinkUris;

import java.util.HashMap;

import app.track2.ScenarioRecognitionHelper;

public final class PickerNavigator2 {
    public static void openCardDetail(String link, BasicFragment basicFragment, Card card) {
        if (link == null) {
            return;
        }
        // The card's source parameters are appended to the link before routing, and basicFragment
        // is passed on to the router.
        DeeplinkRouter.navigate(basicFragment, CardDeeplinks.appendSourceParams(card, link), null);
    }

    public static void startPickerHome(Context context, int tipSource, int homeTipSource) {
        if (context != null) {
            // The perf scenario starts before the launch and is finished again when
            // startActivityNewTask reports failure, so it is not left open; 1375 is the same id
            // the warning logs.
            ScenarioRecognitionHelper.startScenario(1375L);
            Intent intent = new Intent(context, PickerHomeActivity.class);
            intent.putExtra("openSource", 1);
            intent.putExtra("picker_tip_source", tipSource);
            intent.putExtra("picker_home_tip_source", homeTipSource);
            intent.addFlags(268435456);
            if (!CommonUtils.startActivityNewTask(context, intent)) {
                ScenarioRecognitionHelper.finishScenario(1375L);
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.w("PickerNavigator", "perf(1375): start activity failed, scenario cancelled");
            }
        }
    }

    public static void openSearchResult(Context context, BasicFragment basicFragment, int openSource, String searchInfo) {
        if (context == null) {
            return;
        }
        // openSource is always put as a string, and searchInfo only when it is non-empty. For
        // example, openSource 2 with a null searchInfo leaves only openSource=2 in the map for the
        // /searchResult path.
        HashMap hashMap = new HashMap(8);
        hashMap.put("openSource", String.valueOf(openSource));
        if (!TextUtils.isEmpty(searchInfo)) {
            hashMap.put("searchInfo", searchInfo);
        }
        Uri.Builder createBuilder = DeeplinkUris.createBuilder();
        createBuilder.path("/searchResult");
        DeeplinkRouter.navigate(basicFragment, DeeplinkUris.appendParams(createBuilder, hashMap).toString(), null);
    }

    public static void openClassicPicker(PickerHomeActivity pickerHomeActivity) {
        if (pickerHomeActivity == null) {
            return;
        }
        AssistantOverlayWindow overlayWindow = AssistantOverlayWindow.getOverlayWindow();
        if (overlayWindow != null) {
            // The remote side is notified before the slide-up, and the slide-up still runs when
            // there is no overlay window.
            overlayWindow.notifyRemote(null, "open_classic_picker", "");
        }
        pickerHomeActivity.onGestureSlideUp();
    }

    public static boolean openWidgetPicker(Context context, BasicFragment basicFragment, @NonNull String appPackage, String titleName, int openSource) {
        if (context == null || TextUtils.isEmpty(appPackage)) {
            return false;
        }
        Bundle bundle = new Bundle();
        // type is stored as the string 3 and the tip source is fixed at 4 for this route; only
        // titleName, appPackage and openSource come from the caller.
        bundle.putString("type", String.valueOf(3));
        bundle.putString("titleName", titleName);
        bundle.putString("widgetName", "");
        bundle.putString("appPackage", appPackage);
        bundle.putInt("openSource", openSource);
        bundle.putInt("picker_tip_source", 4);
        bundle.putBoolean("key_is_show_back_img", false);
        // The bundle is built before this check. A null fragment returns false, while a null
        // navigator still returns true without opening anything.
        if (basicFragment == null) {
            return false;
        }
        PickerFragmentHelper2 fragmentNavigator = basicFragment.getFragmentNavigator();
        if (fragmentNavigator != null) {
            fragmentNavigator.openDetail(basicFragment, bundle);
        }
        return true;
    }
}
