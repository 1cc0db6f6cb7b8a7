package com.miui.personalassistant.util;

import android.content.Context;

import com.miui.personalassistant.Application;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Map;

/**
 * Every call is forwarded to MiStatInterface only while CardStatusUtil reports false for
 * Pref.KEY_CTA. Otherwise the event is dropped, not queued.
 */
public class MiStatUtil {

    private MiStatUtil() {

    }

    public static void recordCountEvent(String category, String event){
        if(!CardStatusUtil.getCardStatus(Application.getAppContext(), Pref.KEY_CTA)){
            MiStatInterface.recordCountEvent(category, event);
        }
    }

    public static void recordCountEvent(String category, String event, Map<String, String> value){
        if(!CardStatusUtil.getCardStatus(Application.getAppContext(), Pref.KEY_CTA)) {
            MiStatInterface.recordCountEvent(category, event, value);
        }
    }

    /**
     * This uses the same gate as the event methods, so a page start and its end can be split if
     * the status changes between them.
     */
    public static void recordPageStart(Context context, String pageName){
        if(!CardStatusUtil.getCardStatus(Application.getAppContext(), Pref.KEY_CTA)) {
            MiStatInterface.recordPageStart(context, pageName);
        }
    }

    public static void recordPageEnd(){
        if(!CardStatusUtil.getCardStatus(Application.getAppContext(), Pref.KEY_CTA)) {
            MiStatInterface.recordPageEnd();
        }
    }

}
