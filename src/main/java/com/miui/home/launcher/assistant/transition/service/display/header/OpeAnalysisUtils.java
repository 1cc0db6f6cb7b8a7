/*
 * Sends analytics events for the header image and its settings dialog. Each tracker builds a
 * parameter map with a "source" entry, either fixed or mapped from an ImageHeaderConstants code by
 * getSource. It then lets ImageHeaderManager add image-related parameters and passes the map with
 * an event name to Analysis.trackCustomEvent.
 */
package com.miui.home.launcher.assistant.transition.service.display.header;

import android.content.Context;
import android.support.annotation.MainThread;

import com.miui.home.launcher.assistant.module.Analysis;

import java.util.HashMap;

public class OpeAnalysisUtils {
    private OpeAnalysisUtils() {
    }

    /**
     * Maps 0 to "homepage", 1 to "subpage" and any other byte to "unknown".
     */
    public static String getSource(byte from) {
        String source;
        switch (from) {
            case ImageHeaderConstants.FROM_DISPLAY_CARD_VIEW:
                source = "homepage";
                break;
            case ImageHeaderConstants.FROM_APP_SETTING_ACTIVITY:
                source = "subpage";
                break;
            default:
                source = "unknown";
        }
        return source;
    }

    /**
     * Treats args as key/value pairs: {"k1","v1","k2","v2"} adds k1=v1 and k2=v2. A null, empty or
     * odd-length array is ignored as a whole. Pairs are added after "source", so a "source" key in
     * args replaces "subpage".
     */
    public static void trackSettingHeaderPerfClick(Context context, String[] args) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("source", "subpage");
        if (args != null && args.length > 0 && args.length % 2 == 0) {
            for (int i = 0; i < args.length; i += 2) {
                paramMap.put(args[i], args[i + 1]);
            }
        }
        ImageHeaderManager.getInstance(context).fillImageRelateParam(paramMap);
        Analysis.trackCustomEvent(context, "click_setting_page_pic", paramMap);
    }

    /**
     * The show, add, edit and clean trackers differ only in event name, and each takes its source
     * from the caller's code.
     */
    @MainThread
    public static void trackHeaderDialogShow(Context context, byte from) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("source", getSource(from));
        ImageHeaderManager.getInstance(context).fillImageRelateParam(paramMap);
        Analysis.trackCustomEvent(context, "card_view_card_button_click_top_picture_setting", paramMap);
    }

    @MainThread
    public static void trackDialogAddButtonClick(Context context, byte from) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("source", getSource(from));
        ImageHeaderManager.getInstance(context).fillImageRelateParam(paramMap);
        Analysis.trackCustomEvent(context, "card_view_card_button_click_top_picture_add", paramMap);
    }

    @MainThread
    public static void trackDialogEditButtonClick(Context context, byte from) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("source", getSource(from));
        ImageHeaderManager.getInstance(context).fillImageRelateParam(paramMap);
        Analysis.trackCustomEvent(context, "card_view_card_button_click_top_picture_change", paramMap);
    }

    @MainThread
    public static void trackDialogCleanButtonClick(Context context, byte from) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("source", getSource(from));
        ImageHeaderManager.getInstance(context).fillImageRelateParam(paramMap);
        Analysis.trackCustomEvent(context, "card_view_card_button_click_top_picture_clear", paramMap);
    }

    /**
     * Uses a fixed "homepage" source instead of a code.
     */
    public static void trackIsolateClickOnHeaderImage(Context context) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("source", "homepage");
        ImageHeaderManager.getInstance(context).fillImageRelateParam(paramMap);
        Analysis.trackCustomEvent(context, "card_click_topPicture", paramMap);
    }
}
