/*
 * Builds analytics events for assistant cards, pages, buttons and ads, and hands each one to
 * TransmissionProvider.invokeService under a service name such as "trackCustomEvent". Two styles
 * exist. Positional methods fill a String array whose index order defines the event, and most put
 * "Cards" in slot 0. Map-based methods gather named keys and funnel into trackCustomEvent, which
 * serializes the map to JSON. Every invokeService call runs inside a Runnable given to
 * ThreadDispatcher.runInBackground, so the arrays are built and sent there rather than on the
 * caller's thread.
 */
package com.miui.home.launcher.assistant.module;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Analysis {
    private static final String TAG = "Analysis";

    /**
     * Private constructor: the class only offers static helpers.
     */
    private Analysis() {
    }

    /**
     * Card-view overload without extra parameters: the private builder prefixes key with
     * "card_view_" and leaves slot 12 null.
     */
    public static void trackScreenCards(Context context, final String key, final int cardLocationId,
                                        final int cardItemQuantity, final String cardAppSource, final String cardItemSequence,
                                        final String cardItemContent, final boolean cardItemIsShrink, final String cardId,
                                        final String cardName, final String cardItemTagQuantity, final String cardType) {
        trackScreenCards(context, key, cardLocationId, cardItemQuantity, cardAppSource, cardItemSequence, cardItemContent, cardItemIsShrink, cardId, cardName, cardItemTagQuantity, cardType, "card_view_", null);
    }

    /**
     * Like the overload above, but a non-null params map is serialized into slot 12.
     */
    public static void trackScreenCards(Context context, final String key, final int cardLocationId,
                                        final int cardItemQuantity, final String cardAppSource, final String cardItemSequence,
                                        final String cardItemContent, final boolean cardItemIsShrink, final String cardId,
                                        final String cardName, final String cardItemTagQuantity, final String cardType,
                                        final Map<String, String> params) {
        trackScreenCards(context, key, cardLocationId, cardItemQuantity, cardAppSource, cardItemSequence, cardItemContent, cardItemIsShrink, cardId, cardName, cardItemTagQuantity, cardType, "card_view_", params);
    }

    /**
     * Banner variant: the prefix is "banner_view_" and the card type is null. For example, key
     * "show" becomes the event name "banner_view_show".
     */
    public static void trackScreenCardsBanner(Context context, final String key, final int cardLocationId,
                                              final int cardItemQuantity, final String cardAppSource, final String cardItemSequence,
                                              final String cardItemContent, final boolean cardItemIsShrink, final String cardId,
                                              final String cardName, final String cardItemTagQuantity) {
        trackScreenCards(context, key, cardLocationId, cardItemQuantity, cardAppSource, cardItemSequence, cardItemContent, cardItemIsShrink, cardId, cardName, cardItemTagQuantity, null, "banner_view_", null);
    }

    /**
     * Core positional builder, with slot order 0 category, 1 prefix plus key, 2 location, 3
     * quantity, 4 app source, 5 sequence, 6 content, 7 shrink, 8 id, 9 name, 10 tag quantity, 11
     * type and 12 JSON params. The array is the only carrier of these values, so the positions are
     * the whole layout of the event.
     */
    private static void trackScreenCards(final Context context, final String key, final int cardLocationId,
                                         final int cardItemQuantity, final String cardAppSource, final String cardItemSequence,
                                         final String cardItemContent, final boolean cardItemIsShrink, final String cardId,
                                         final String cardName, final String cardItemTagQuantity, final String cardType,
                                         final String prefix, final Map<String, String> params) {
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                String[] eventParams = new String[13];
                eventParams[0] = "Cards";
                eventParams[1] = prefix + key;
                eventParams[2] = String.valueOf(cardLocationId);
                eventParams[3] = String.valueOf(cardItemQuantity);
                // A null or empty source is sent as "" rather than null.
                eventParams[4] = TextUtils.isEmpty(cardAppSource) ? "" : cardAppSource;
                // String.valueOf on a null String yields the text "null", unlike slots 6, 9 and
                // 10, which pass null through.
                eventParams[5] = String.valueOf(cardItemSequence);
                eventParams[6] = cardItemContent;
                eventParams[7] = String.valueOf(cardItemIsShrink);
                // Concatenating with "" also turns a null id into "null".
                eventParams[8] = "" + cardId;
                eventParams[9] = cardName;
                eventParams[10] = cardItemTagQuantity;
                eventParams[11] = cardType;
                // Without params, slot 12 stays null; the array length is 13 in every case.
                if (params != null) {
                    eventParams[12] = JSON.toJSONString(params, SerializerFeature.WriteNullStringAsEmpty);
                }
                PALog.d(TAG, "trackScreenCards " + Arrays.toString(eventParams));
                TransmissionProvider.getInstance(context).invokeService(eventParams, "track_screen_cards_event", null, null);
            }
        });
    }

    /**
     * Map-based card-view event named prefix plus key. Location, quantity, content and shrink are
     * always present, while the optional strings are added only when non-empty. Content is sent as
     * "1" or "0" but shrink as "true" or "false", and the keys mix upper-case names with
     * lower-case card_position, card_status, top_card and bottom_card.
     */
    public static void trackScreenCards2(Context context, String prefix, String key, String cardId, String cardName, int locationId, int quantity, String appSource, String cardItemSequence, boolean cardItemContent, boolean cardItemIsShrink, String quantityTag, String cardType, String positon, String cardStatus, String customCard, String bottomCard) {
        HashMap<String, String> params = new HashMap<>();
        String message = prefix + key;
        // Only an empty-string prefix and key give an empty message. A null part becomes the text
        // "null", so that message is still sent.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (!TextUtils.isEmpty(cardId)) {
            params.put("CARD_ID", cardId);
        }
        if (!TextUtils.isEmpty(cardName)) {
            params.put("CARD_NAME", cardName);
        }
        params.put("CARD_LOCATION_ID", locationId + "");
        params.put("CARD_ITEM_QUANTITY", quantity + "");
        if (!TextUtils.isEmpty(appSource)) {
            params.put("CARD_APP_SOURCE", appSource);
        }
        if (!TextUtils.isEmpty(cardItemSequence)) {
            params.put("CARD_ITEM_SEQUENCE", cardItemSequence);
        }
        // For example, true is sent as "1" and false as "0".
        params.put("CARD_ITEM_CONTENT", cardItemContent ? "1" : "0");
        params.put("CARD_ITEM_IS_SHRINK", String.valueOf(cardItemIsShrink));
        if (!TextUtils.isEmpty(quantityTag)) {
            params.put("CARD_ITEM_TAG_QUANTITY", quantityTag);
        }
        if (!TextUtils.isEmpty(cardType)) {
            params.put("CARD_TYPE", cardType);
        }
        if (!TextUtils.isEmpty(positon)) {
            params.put("card_position", positon);
        }
        if (!TextUtils.isEmpty(cardStatus)) {
            params.put("card_status", cardStatus);
        }
        // customCard is stored under the key top_card.
        if (!TextUtils.isEmpty(customCard)) {
            params.put("top_card", customCard);
        }
        if (!TextUtils.isEmpty(bottomCard)) {
            params.put("bottom_card", bottomCard);
        }
        trackCustomEvent(context, message, params);
    }

    /**
     * Positional slide event with eight fixed slots: category, key, quantity, sequence, content,
     * id, name and type. The array is lengthened by the number of extra values.
     */
    public static void trackOnSlideActionEvent(Context context, final String key, final int cardItemQuantity,
                                               final String sequence, final String cardItemContent, final String cardId, final String cardName, final String cardType, final String... extra) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String[] eventParams;

                // Callers can pass an explicit null for the varargs, which gives a null array, so
                // length is checked only after the null test.
                if (extra == null || extra.length == 0) {
                    eventParams = new String[8];
                } else {
                    eventParams = new String[8 + extra.length];
                }

                eventParams[0] = "Cards";
                eventParams[1] = key;
                eventParams[2] = String.valueOf(cardItemQuantity);
                // A null sequence is sent as the text "null", and a null cardId in slot 5 likewise
                // becomes "null".
                eventParams[3] = String.valueOf(sequence);
                eventParams[4] = cardItemContent;
                eventParams[5] = "" + cardId;
                eventParams[6] = cardName;
                eventParams[7] = cardType;
                TransmissionProvider.getInstance(context).invokeService(
                        eventParams, "slide_action_cards_event", null, null);
            }
        });
    }

    /**
     * Sends six values in fixed order, unchanged, and builds the provider from the application
     * context rather than the context passed in.
     */
    public static void trackCardItem(final Context context, final String key,
                                     final String cardId, final String cardName, final String itemSource, final String cardItemTagQuantity) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String[] eventParams = new String[]{
                        "Cards", key, cardId, cardName, itemSource, cardItemTagQuantity
                };
                TransmissionProvider.getInstance(context.getApplicationContext())
                        .invokeService(eventParams, "track_card_item_event", null, null);
            }
        });
    }

    /**
     * Shorter overload: itemSource is sent as "" and no extra values are passed.
     */
    public static void trackOnClickItemEvent(Context context, String key, String cardId,
                                             String cardName, String itemName, String itemLocation, String cardItemContent) {
        trackOnClickItemEvent(context, key, cardId, cardName, itemName, itemLocation, "", cardItemContent);
    }

    /**
     * The event array holds only the key, with no "Cards" category slot.
     */
    public static void trackSingleEvent(final Context context, final String key) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String[] eventParams = new String[]{key};
                TransmissionProvider.getInstance(context)
                        .invokeService(eventParams, "trackSingleEvent", null, null);
            }
        });
    }

    /**
     * Copies params into an ArrayMap on the caller's thread, so changes the caller makes to its
     * map after this returns do not alter what is sent. Null params stay null.
     */
    public static void trackCustomEvent(Context context, final String key, java.util.Map<String, String> params) {
        ArrayMap<String, String> temp = null;
        if (params != null) {
            temp = new ArrayMap<>();
            temp.putAll(params);
        }

        final ArrayMap<String, String> constParams = temp;
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Any exception from serializing or sending is logged together with the key and
                // not rethrown.
                try {
                    String[] eventParams = new String[]{
                            "Cards", key, JSON.toJSONString(constParams, SerializerFeature.WriteNullStringAsEmpty)
                    };
                    TransmissionProvider.getInstance(context)
                            .invokeService(eventParams, "trackCustomEvent", null, null);
                } catch (Exception e) {
                    PALog.e(TAG, "trackCustomEvent key = " + key, e);
                }
            }
        });
    }

    /**
     * Full click-item event with eight fixed slots: category, key, id, name, item name, location,
     * source and content. Extra values only lengthen the array. Only cardId "9" or "3" copies
     * extra[0] into slot 8; for example, cardId "3" with extra {"x"} sends "x", while cardId "5"
     * leaves slot 8 null.
     */
    public static void trackOnClickItemEvent(Context context, final String key, final String cardId,
                                             final String cardName, final String itemName, final String itemLocation, final String itemSource, final String cardItemContent, final String... extra) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String[] eventParams;

                if (extra == null || extra.length == 0) {
                    eventParams = new String[8];
                } else {
                    eventParams = new String[8 + extra.length];
                }

                eventParams[0] = "Cards";
                eventParams[1] = key;
                eventParams[2] = cardId;
                eventParams[3] = cardName;
                eventParams[4] = itemName;
                eventParams[5] = itemLocation;
                eventParams[6] = itemSource;
                eventParams[7] = cardItemContent;
                // When extras are given, cardId must be non-null here, since a switch on a null
                // String throws NullPointerException.
                if (extra != null && extra.length > 0) {
                    // only these cards report the first extra value
                    switch (cardId) {
                        case "9":
                        case "3":
                            eventParams[8] = extra[0];
                            break;
                    }
                }
                // Uses the application context for the provider, unlike the other overload's
                // callers.
                TransmissionProvider.getInstance(context.getApplicationContext())
                        .invokeService(eventParams, "trackOnClickItemEvent", null, null);
            }
        });
    }

    /**
     * Map-based click event. CARD_ID, CARD_NAME, location, quantity, content ("1" or "0") and
     * ITEM_LOCATION_ID are always put, even when id or name is null, and the remaining strings
     * only when non-empty. For example, cardLocationId 2 is stored as "2".
     */
    public static void trackClickItemEvent(Context context, String key, String cardId,
                                           String cardName, String cardItemSequence, int cardLocationId, int cardItemQuantity,
                                           boolean cardItemContent, String cardStatus, String itemName, int itemLocationId, String itemSource, String cardPosition, String cardType, String customCard, String bottomCard) {
        HashMap<String, String> params = new HashMap<>();

        params.put("CARD_ID", cardId);
        params.put("CARD_NAME", cardName);
        params.put("CARD_LOCATION_ID", cardLocationId + "");
        params.put("CARD_ITEM_QUANTITY", cardItemQuantity + "");
        params.put("CARD_ITEM_CONTENT", cardItemContent ? "1" : "0");
        params.put("ITEM_LOCATION_ID", itemLocationId + "");
        if (!TextUtils.isEmpty(cardItemSequence)) {
            params.put("CARD_ITEM_SEQUENCE", cardItemSequence);
        }
        if (!TextUtils.isEmpty(cardStatus)) {
            params.put("card_status", cardStatus);
        }
        if (!TextUtils.isEmpty(itemName)) {
            params.put("ITEM_NAME", itemName);
        }
        if (!TextUtils.isEmpty(itemSource)) {
            params.put("ITEM_SOURCE", itemSource);
        }
        if (!TextUtils.isEmpty(cardPosition)) {
            params.put("card_position", cardPosition);
        }
        if (!TextUtils.isEmpty(cardType)) {
            params.put("CARD_TYPE", cardType);
        }
        if (!TextUtils.isEmpty(customCard)) {
            params.put("top_card", customCard);
        }
        if (!TextUtils.isEmpty(bottomCard)) {
            params.put("bottom_card", bottomCard);
        }
        // The key is used as the event name directly, with no prefix added.
        trackCustomEvent(context, key, params);
    }

    /**
     * Map-based click event with its own key set. Here content is sent as "true" or "false" rather
     * than "1" or "0", and both location ids and the quantity are always present.
     */
    public static void trackClickItem2(Context context, String message, String service_key, String card_id, String card_name, String card_c_track, String card_item_sequence, String card_item_sequence_p, int card_location_id, int card_location_id_s, int card_item_quantity, boolean card_item_content, boolean isEffective, Map<String, String> params) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("service_key", service_key);
        maps.put("CARD_ID", card_id);
        maps.put("CARD_NAME", card_name);
        maps.put("CARD_C_TRACK", card_c_track);
        if (!TextUtils.isEmpty(card_item_sequence)) {
            maps.put("CARD_ITEM_SEQUENCE", card_item_sequence);
        }
        if (!TextUtils.isEmpty(card_item_sequence_p)) {
            maps.put("CARD_ITEM_SEQUENCE_P", card_item_sequence_p);
        }
        maps.put("CARD_LOCATION_ID", card_location_id + "");
        maps.put("CARD_LOCATION_ID_S", card_location_id_s + "");
        maps.put("CARD_ITEM_QUANTITY", card_item_quantity + "");
        maps.put("CARD_ITEM_CONTENT", card_item_content + "");
        maps.put("CARD_IS_EFFECTIVE", String.valueOf(isEffective));
        // Caller params are merged last, so they replace fixed keys of the same name; for example,
        // a CARD_ID entry in params overrides card_id.
        if (params != null) {
            maps.putAll(params);
        }
        trackCustomEvent(context, message, maps);
    }

    /**
     * Button event with six fixed slots: category, key, id, name, button name and card button
     * name. Extra values lengthen the array, and only cardId "9", "7" or "3" copies extra[0] into
     * slot 6.
     */
    public static void trackOnClickButtonEvent(Context context, final String key, final String cardId, final String cardName, final String buttonName, final String cardButtonName, final String... extra) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String[] eventParams;

                if (extra == null || extra.length == 0) {
                    eventParams = new String[6];
                } else {
                    eventParams = new String[6 + extra.length];
                }

                eventParams[0] = "Cards";
                eventParams[1] = key;
                eventParams[2] = cardId;
                eventParams[3] = cardName;
                eventParams[4] = buttonName;
                eventParams[5] = cardButtonName;
                if (extra != null && extra.length > 0) {
                    // only these cards report the first extra value
                    switch (cardId) {
                        // Case "9" has no break, so it falls through into the shared assignment
                        // below and writes the same value again.
                        case "9":
                            eventParams[6] = extra[0];
                        case "7":
                        case "3":
                            eventParams[6] = extra[0];
                            break;
                    }
                }
                TransmissionProvider.getInstance(context).invokeService(
                        eventParams, "trackOnClickButtonEvent", null, null);
            }
        });
    }

    /**
     * Map-based button event: CARD_ID, CARD_NAME, BUTTON_NAME, content ("1" or "0") and location
     * are always set, and the optional strings only when non-empty.
     */
    public static void trackClickButtonEvent(Context context, String key, String buttonName, String cardId, String cardName, boolean cardItemContent, String cardStatus, String cardItemSequence, int cardLocationId, String cardPosition, String cardType, Map<String, String> params) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("CARD_ID", cardId);
        maps.put("CARD_NAME", cardName);
        maps.put("BUTTON_NAME", buttonName);
        maps.put("CARD_ITEM_CONTENT", cardItemContent ? "1" : "0");
        maps.put("CARD_LOCATION_ID", cardLocationId + "");
        if (!TextUtils.isEmpty(cardStatus)) {
            maps.put("card_status", cardStatus);
        }
        if (!TextUtils.isEmpty(cardItemSequence)) {
            maps.put("CARD_ITEM_SEQUENCE", cardItemSequence);
        }
        if (!TextUtils.isEmpty(cardPosition)) {
            maps.put("card_position", cardPosition);
        }
        if (!TextUtils.isEmpty(cardType)) {
            maps.put("CARD_TYPE", cardType);
        }
        // Params are merged last and only when non-empty, so they can override any fixed key
        // above.
        if (params != null && !params.isEmpty()) {
            maps.putAll(params);
        }
        trackCustomEvent(context, key, maps);
    }

    /**
     * Sends a button event with cardId "2", the event as the card name, empty button names and no
     * extras, so the extra switch is skipped.
     */
    public static void trackSimpleNoteEvent(Context context, String key, final String event) {
        trackOnClickButtonEvent(context, key, "2", event, "", "");
    }

    /**
     * Page-start event whose main array holds card quantity, fromHome and device total memory, all
     * as strings. A non-null bundle supplies msgId, service and channel in a separate second
     * array, and any missing key gives a null entry.
     */
    public static void trackPageStart(final Context context, final int cardQuantity,
                                      final Bundle bundle, final boolean fromHome) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String[] params = new String[]{String.valueOf(cardQuantity), String.valueOf(fromHome), String.valueOf(com.miui.personalassistant.utils.Device.getTotalMemory())};
                String[] midParams = null;
                if (bundle != null) {
                    midParams = new String[]{bundle.getString("msgId"),
                            bundle.getString("service"),
                            bundle.getString("channel")
                    };
                }
                TransmissionProvider.getInstance(context).invokeService(
                        params, "track_page_start", midParams, null);
            }
        });
    }

    public static void trackPageEnd(final Context context, final String cardQuantity,
                                    final long stayMills, final Bundle bundle, final boolean toHome) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The third slot flags a stay longer than one second: 1500 ms gives "true", while
                // exactly 1000 ms gives "false".
                String[] params = new String[]{cardQuantity, String.valueOf(stayMills),
                        String.valueOf(stayMills > 1000),
                        String.valueOf(toHome)
                };
                String[] midParams = null;
                if (bundle != null) {
                    midParams = new String[]{bundle.getString("msgId"),
                            bundle.getString("service"),
                            bundle.getString("channel")
                    };
                }
                TransmissionProvider.getInstance(context).invokeService(
                        params, "track_page_end", midParams, null);
            }
        });
    }

    /**
     * Reports an auto upgrade at most once per stored flag. The flag is read, cleared and only
     * then sent, so later calls send nothing until something sets "auto_upgrade" true again.
     */
    public static void trackAutoUpgrade(final Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                boolean isAutoUpgrade = PAPreference.getBoolean(context, "auto_upgrade", false);
                PALog.i(TAG, "trackAutoUpgrade isAutoUpgrade = " + isAutoUpgrade);
                if (isAutoUpgrade) {
                    PAPreference.setBoolean(context, "auto_upgrade", false);
                    // Sent with null event params; the service name alone identifies the event.
                    TransmissionProvider.getInstance(context).invokeService(
                            null, "track_auto_upgrade", null, null);
                }
            }
        });
    }

    /**
     * Forwards the caller's JSON string unchanged as the single array element; failures are
     * logged, not rethrown.
     */
    public static void trackQuickAppCardEvent(Context context, final String valueJson) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] eventParams = new String[]{valueJson};
                    TransmissionProvider.getInstance(context)
                            .invokeService(eventParams, "trackQuickAppCardEvent", null, null);
                } catch (Exception e) {
                    PALog.e(TAG, "trackQuickAppCardEvent failed", e);
                }
            }
        });
    }

    /**
     * Same pattern as the quick-app event, but sent under the service name "trackAdAction".
     */
    public static void trackAdActionInBG(Context context, final String paramJson) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] eventParams = new String[]{paramJson};
                    TransmissionProvider.getInstance(context)
                            .invokeService(eventParams, "trackAdAction", null, null);
                } catch (Exception e) {
                    PALog.e(TAG, "trackAdActionInBG failed", e);
                }
            }
        });
    }
}
