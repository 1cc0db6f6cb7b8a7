/*
 * Sends analytics events to a service reached through TransmissionProvider, always from a
 * background task posted with ThreadDispatcher. trackClickEvent flattens its click details into a
 * string map and passes it to trackCustomEvent, which snapshots the map, serializes it to JSON and
 * invokes the "trackCustomEvent" service method with the cards category, the key and that JSON.
 * trackSingleEvent sends only the key under the "trackSingleEvent" method.
 */
package com.miui.home.launcher.assistant.transition.core.analysis;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.HashMap;

public class Analysis {

    private static final String TAG = "Analysis";

    /**
     * No instances; every method is static.
     */
    private Analysis() {
    }

    public static void trackSingleEvent(final Context context, final String key) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                TransmissionProvider.getInstance(context).invokeService(new String[]{key},
                        "trackSingleEvent", null, null);
            }
        });
    }

    public static void trackCustomEvent(final Context context, final String key, HashMap<String, String> value) {
        // The copy is made on the calling thread, so edits to the caller's map after this call
        // cannot change what the background task serializes.
        final ArrayMap<String, String> finalCopy;
        if (value != null) {
            finalCopy = new ArrayMap<>();
            finalCopy.putAll(value);
        } else {
            finalCopy = null;
        }

        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Failures are logged with the key and swallowed here, unlike trackSingleEvent
                // which has no catch.
                try {
                    // WriteNullStringAsEmpty writes null string values as "", so keys stored with
                    // a null value below still appear in the JSON.
                    TransmissionProvider.getInstance(context).invokeService(
                            new String[]{AnalysisConfig.CATEGORY_CARDS, key,
                                    JSON.toJSONString(finalCopy, SerializerFeature.WriteNullStringAsEmpty)},
                            "trackCustomEvent", null, null);
                } catch (Exception e) {
                    PALog.e(TAG, "trackCustomEvent key = " + key, e);
                }
            }
        });
    }

    public static void trackClickEvent(Context context,
                                       String key,
                                       String cardId,
                                       String cardName,
                                       boolean cardItemContent,
                                       int cardItemQuantity,
                                       int cardLocationId,
                                       String cardItemSequence,
                                       String clickAction,
                                       String cardCTrack,
                                       String clickName,
                                       String clickSource,
                                       String clickElement,
                                       int clickLocationId
    ) {
        // Card id, card name, C-track and the int and boolean fields are always present; the other
        // strings are added only when non-empty.
        HashMap<String, String> map = new HashMap<>();
        map.put(AnalysisConfig.CARD_ID, cardId);
        map.put(AnalysisConfig.CARD_NAME, cardName);
        // Booleans become "TRUE" or "FALSE" and ints their decimal text, so cardItemContent true
        // with cardItemQuantity 3 gives "TRUE" and "3".
        map.put(AnalysisConfig.CARD_ITEM_CONTENT, cardItemContent ? "TRUE" : "FALSE");
        map.put(AnalysisConfig.CARD_ITEM_QUANTITY, cardItemQuantity + "");
        map.put(AnalysisConfig.CARD_LOCATION_ID, cardLocationId + "");
        if(!TextUtils.isEmpty(cardItemSequence))
            map.put(AnalysisConfig.CARD_ITEM_SEQUENCE, cardItemSequence);
        map.put(AnalysisConfig.CARD_CTRACK, cardCTrack);
        if(!TextUtils.isEmpty(clickAction))
            map.put(AnalysisConfig.CLICK_ACTION, clickAction);
        if(!TextUtils.isEmpty(clickName))
            map.put(AnalysisConfig.CLICK_NAME, clickName);
        if(!TextUtils.isEmpty(clickSource))
            map.put(AnalysisConfig.CLICK_SOURCE, clickSource);
        if(!TextUtils.isEmpty(clickElement))
            map.put(AnalysisConfig.CLICK_ELEMENT, clickElement);
        map.put(AnalysisConfig.CLICK_LOCATION_ID, clickLocationId + "");
        trackCustomEvent(context, key, map);
    }
}
