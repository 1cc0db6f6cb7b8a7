/*
 * Keeps an on/off state for each assistant card. Most cards live in one preference string that
 * holds one status digit per card, at the index sCardNameMap gives it; other names keep their own
 * int preference. A static copy of that string is loaded lazily by updateCardStatus, padded with
 * default digits, and reloaded after each write of the string, because every such write ends in
 * sendUpdateCardStatusBroadcast. Digits 1 and 3 read as shown, and most cards also read as hidden
 * while the key_cta digit is on. The class also tracks the new-user and consent-dialog flags,
 * cloud-driven card states, and a reset that wipes the string and the saved home and school
 * places.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.model.PrefModel;

import java.util.LinkedHashMap;

public class CardStatusUtil {
    private static final String TAG = "PA.CardStatusUtil";
    private static final String KEY_CARD_STATUS =
            "personalassistant_key_card_status";
    public static final String QUERY_KEY = "guide";
    private static final String KEY_NEW_USER = "key_new_user";
    private static final String KEY_NEW_CTA = "key_new_cta";

    /**
     * The index is the card's digit position in the stored string. Iteration follows insertion
     * order, and getDefaultCardStatusString and updateCardStatusStorage lay out digits in that
     * order, so each index must equal its insertion position. A new card belongs at the end with
     * the next index, so that strings saved earlier stay aligned and only need padding.
     */
    private static final LinkedHashMap<String, Integer> sCardNameMap = new LinkedHashMap<>();

    /**
     * Cached copy of the stored status string, null until first loaded. getInt, setCardStatus and
     * setCardValue reload it when it is empty. updateCardStatus replaces it after every write of
     * the string.
     */
    private static String mCardStatusString = null;

    static {
        //name -> index
        sCardNameMap.put("key_shortcut", 0);
        sCardNameMap.put("key_express", 1);
        sCardNameMap.put("key_daily_greeting", 2);
        sCardNameMap.put("key_music", 3);
        sCardNameMap.put("key_unusual_weather", 4);
        sCardNameMap.put("key_agenda", 5);
        sCardNameMap.put("key_commute", 6);
        sCardNameMap.put("key_sms", 7);
        sCardNameMap.put("key_data_usage", 8);
        sCardNameMap.put("key_step", 9);
        sCardNameMap.put("key_duokan", 10);
        sCardNameMap.put("key_widget_fav", 11);
        sCardNameMap.put("key_cta", 12);
        sCardNameMap.put("key_ride", 13);
        sCardNameMap.put("key_expressguide", 14);
        sCardNameMap.put("key_widget_favguide", 15);
        sCardNameMap.put("key_commuteguide", 16);
        sCardNameMap.put("key_express_support_other_app", 17);
        sCardNameMap.put("key_guide", 18);
        sCardNameMap.put("key_apps", 19);
    }

    // Built-in cards by setting key: the ids the launcher page's CardManager gives them, which the
    // saved card order holds.
    private static final LinkedHashMap<String, String> sBuiltinCardIds = new LinkedHashMap<>();

    static {
        sBuiltinCardIds.put("commute", "4");
        sBuiltinCardIds.put("agenda", "6");
        sBuiltinCardIds.put("personal_manage", "100");
        sBuiltinCardIds.put("course", "304");
        sBuiltinCardIds.put("stock", "103");
        sBuiltinCardIds.put("information", "300");
        sBuiltinCardIds.put("express", "3");
        sBuiltinCardIds.put("noteboard", "2");
        sBuiltinCardIds.put("shopping", "9");
        sBuiltinCardIds.put("sports", "301");
        sBuiltinCardIds.put("trip", "7");
        sBuiltinCardIds.put("red_envelope", "307");
    }

    private CardStatusUtil() {
    }

    /** The id of the built-in card a setting key (older or newer form) names, or null. */
    public static String builtinKeyToId(String key) {
        // A null key gives null before mapping. A key with no entry gives null from the map
        // lookup.
        if (key == null) {
            return null;
        }
        return sBuiltinCardIds.get(Util.mapKeyOldToNew(key));
    }

    /**
     * With a null context the cache is left as it was.
     */
    public static void updateCardStatus(Context context) {
        if (context != null) {
            mCardStatusString = Preference.getString(context, KEY_CARD_STATUS, getDefaultCardStatusString());

            String defaultString = getDefaultCardStatusString();
            // An empty stored value, such as the one clearData writes, falls back to all defaults.
            // A saved 19-digit string gains the last default digit "1" for key_apps at index 19. A
            // longer string is kept as it is.
            if (TextUtils.isEmpty(mCardStatusString)) {
                mCardStatusString = defaultString;
            } else if (mCardStatusString.length() < defaultString.length()) {
                // Cards appended after the string was saved take their default digits.
                mCardStatusString += defaultString.substring(mCardStatusString.length());
            }
            PALog.i(TAG, "updateCardStatus..." + mCardStatusString);
        }
    }

    public static void sendUpdateCardStatusBroadcast(Context context) {
        PALog.i(TAG, "sendUpdateCardStatusBroadcast...context=" + context);
        if (context != null) {
            context.sendBroadcast(new Intent("miui.intent.action.MINUS_SCREEN_UPDATE_CARD_STATUS"));
            // Reloads the cache right after the broadcast, so later reads in this process see the
            // string that was just saved.
            updateCardStatus(context);
        }
    }

    /** True while the CTA consent is still pending (its dialog shows and data paths stop). */
    public static boolean getCTACardStatus(Context context) {
        return getCardStatus(context, Pref.KEY_CTA);
    }

    public static boolean getCardStatus(Context context, String cardName) {
        return getCardStatus(context, cardName, false);
    }

    public static boolean getCardStatus(Context context, String cardName, boolean update) {
        boolean status = false;
        // The optional reload runs before the null check; updateCardStatus itself does nothing for
        // a null context.
        if (update) updateCardStatus(context);
        if (context == null || TextUtils.isEmpty(cardName)) return false;
        // Cards that rank above the consent are read directly. Every other card reads as hidden
        // while the key_cta digit is 1 or 3, whatever its own digit says.
        if (isMoreImportantThanCTA(cardName)) {
            status = getBooleanCardValue(context, cardName);
        } else {
            if (!getBooleanCardValue(context, "key_cta")) {
                status = getBooleanCardValue(context, cardName);
            }
        }
        return status;
    }

    public static void setCardStatus(Context context, String cardName, boolean enable) {
        PALog.i(TAG, cardName + " setCardStatus enable=" + enable);
        if (context == null || TextUtils.isEmpty(cardName)) return;
        // An empty cache is reloaded first, so that the digit is replaced within the full stored
        // string.
        if (TextUtils.isEmpty(mCardStatusString)) {
            PALog.i(TAG, "Not Found mCardStatusString=" + mCardStatusString);
            updateCardStatus(context);
        }

        if (sCardNameMap.containsKey(cardName)) {
            int position = sCardNameMap.get(cardName);
            // Guards against a cache shorter than the map. In that case the change is only logged,
            // and nothing is stored or broadcast.
            if (position < mCardStatusString.length()) {
                int value = enable ? 3 : 4;
                // Example: turning key_music (index 3) off in the default "11111111114411111411"
                // gives "11141111114411111411". The broadcast after the save also reloads the
                // cache from this new value.
                String cardStatus = mCardStatusString.substring(0, position)
                        + value
                        + mCardStatusString.substring(position + 1);

                Preference.setString(context, KEY_CARD_STATUS, cardStatus);
                sendUpdateCardStatusBroadcast(context);
                PALog.i(TAG, "setInt success FROM " + mCardStatusString + " TO " + cardStatus);
            } else {
                PALog.i(TAG, "Not Found position=" + position + " length=" + mCardStatusString.length());
            }
        } else {
            // A name outside the map stores the same 3 or 4 in its own int preference, keyed by
            // the card name.
            Preference.setInt(context, cardName, enable ? 3 : 4);
        }
    }

    /** Marks the consent as pending (true: its card shows and data paths stop) or given (false). */
    public static void setCTACardStatus(Context context, boolean pending) {
        setCardStatus(context, Pref.KEY_CTA, pending);
    }

    /** Asks for the consent again, as a new user would be asked. */
    public static void clearCTA(Context context) {
        // Sets all three flags, so the card, the dialog and the new-user state all ask for consent
        // again.
        setCTACardStatus(context, true);
        setNewCTAStatus(context, true);
        setNewUser(context, true);
    }

    /** True until the user has agreed to the consent dialog once. */
    public static boolean isNewUser(Context context) {
        // A null context counts as a new user, while getNewCTAStatus gives false for a null
        // context.
        return context == null || Preference.getBoolean(context, KEY_NEW_USER, true);
    }

    public static void setNewUser(Context context, boolean newUser) {
        if (context != null) Preference.setBoolean(context, KEY_NEW_USER, newUser);
    }

    /** True while the consent dialog is still to be shown. */
    public static boolean getNewCTAStatus(Context context) {
        return context != null && Preference.getBoolean(context, KEY_NEW_CTA, true);
    }

    public static void setNewCTAStatus(Context context, boolean show) {
        if (context != null) Preference.setBoolean(context, KEY_NEW_CTA, show);
    }

    /**
     * The cloud turns a card on or off (Preference.CARD_STATUS_DEFAULT_OPEN or CARD_STATUS_DISABLE);
     * a card the user switched himself (CARD_STATUS_OPEN / CARD_STATUS_CLOSE) keeps his choice.
     */
    public static void setCardCloudState(Context context, String cardName, boolean activated) {
        if (context == null || TextUtils.isEmpty(cardName)) return;
        // Reads the current digit, or the card's own int for unmapped names, defaulting to
        // CARD_STATUS_DEFAULT_OPEN. A user's explicit choice returns early, so the cloud never
        // overrides it.
        int value = getInt(context, cardName, Preference.CARD_STATUS_DEFAULT_OPEN);
        if (value == Preference.CARD_STATUS_OPEN || value == Preference.CARD_STATUS_CLOSE) return;
        setCardValue(context, cardName,
                activated ? Preference.CARD_STATUS_DEFAULT_OPEN : Preference.CARD_STATUS_DISABLE);
    }

    /** The card's stored status digit (Preference.CARD_STATUS_*). */
    static int getCardValue(Context context, String cardName) {
        return getInt(context, cardName, Preference.CARD_STATUS_DEFAULT_OPEN);
    }

    /** Stores a status digit as it is (setCardStatus stores only the user's 3 or 4). */
    static void setCardValue(Context context, String cardName, int value) {
        if (context == null || TextUtils.isEmpty(cardName)) return;
        if (sCardNameMap.containsKey(cardName)) {
            // Mirrors setCardStatus: reload an empty cache, splice one value into the string at
            // the card's index, save it, then broadcast, which also reloads the cache.
            if (TextUtils.isEmpty(mCardStatusString)) updateCardStatus(context);
            int position = sCardNameMap.get(cardName);
            Preference.setString(context, KEY_CARD_STATUS, mCardStatusString.substring(0, position)
                    + value + mCardStatusString.substring(position + 1));
            sendUpdateCardStatusBroadcast(context);
        } else {
            Preference.setInt(context, cardName, value);
        }
    }

    /**
     * These names stay readable while consent is pending. key_shortcut_type has no index, so it is
     * read from its own int preference.
     */
    private static boolean isMoreImportantThanCTA(String cardName) {
        return TextUtils.equals(cardName, "key_cta") ||
                TextUtils.equals(cardName, "key_apps") ||
                TextUtils.equals(cardName, "key_shortcut") ||
                TextUtils.equals(cardName, "key_shortcut_type");
    }

    public static boolean getBooleanCardValue(Context context, String cardName) {
        int value;
        if (context == null || TextUtils.isEmpty(cardName)) return false;
        // these cards are hidden by default
        if(TextUtils.equals(cardName, "key_express_support_other_app") ||
                TextUtils.equals(cardName, "key_widget_fav") || TextUtils.equals(cardName, "key_duokan")){
            value = getInt(context, cardName, 4);
        }else {
            value = getInt(context, cardName, 1);
        }
        // 1 (the default on) and 3 (turned on by the user) count as shown. Any other digit, such
        // as 4, counts as hidden.
        return value == 1 || value == 3;
    }

    private static int getInt(Context context, String cardName, int defaultValue) {
        if (context != null && !TextUtils.isEmpty(cardName)) {
            if (TextUtils.isEmpty(mCardStatusString)) {
                updateCardStatus(context);
            }
            if (sCardNameMap.containsKey(cardName)) {
                int position = sCardNameMap.get(cardName);
                // The digit at the card's index is parsed, so '4' gives 4. For mapped names the
                // passed default is not used, because padding in updateCardStatus supplies default
                // digits instead.
                char ch = mCardStatusString.charAt(position);
                return Integer.valueOf(String.valueOf(ch));
            } else {
                // Unmapped names read their own int preference and fall back to the caller's
                // default.
                defaultValue = Preference.getInt(context, cardName, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Gives "4" to the three cards hidden by default and "1" to the rest, in map order. That
     * yields "11111111114411111411" for the twenty cards.
     */
    private static String getDefaultCardStatusString() {
        String defaultCardStatus = new String();
        for (String cardName : sCardNameMap.keySet()) {
            if(TextUtils.equals(cardName, "key_express_support_other_app") ||
                    TextUtils.equals(cardName, "key_widget_fav") || TextUtils.equals(cardName, "key_duokan")){
                defaultCardStatus += "4";
            } else {
                defaultCardStatus += "1";
            }
            PALog.i(TAG, "getDefaultCardStatusString " + cardName + ", defaultString=" + defaultCardStatus);
        }
        PALog.i(TAG, "getDefaultCardStatusString:" + defaultCardStatus);
        return defaultCardStatus;
    }

    /***
     * Rebuilds the stored card status string from the per-card int preferences.
     * @param context
     */
    public static synchronized void updateCardStatusStorage(Context context) {
        // The method is synchronized on the class, so two rebuilds cannot interleave their save
        // and broadcast.
        PALog.i(TAG, "updateCardStatusStorage START");
        StringBuilder cardStatusString = new StringBuilder();
        // Each card's own int preference becomes its digit, in index order. Cards with no such
        // preference get the same default digit that getDefaultCardStatusString uses.
        for (String cardName : sCardNameMap.keySet()) {
            if(TextUtils.equals(cardName, "key_express_support_other_app") ||
                    TextUtils.equals(cardName, "key_widget_fav") || TextUtils.equals(cardName, "key_duokan")){
                cardStatusString.append(Preference.getInt(context, cardName, 4));
            } else {
                cardStatusString.append(Preference.getInt(context, cardName, 1));
            }
            PALog.i(TAG, cardName + "; updateCardStatusStorage defaultString=" + cardStatusString);
        }
        PALog.i(TAG, "updateCardStatusStorage..." + cardStatusString
                + ",length=" + cardStatusString.toString().length());

        Preference.setString(context, KEY_CARD_STATUS, cardStatusString.toString());
        // The broadcast also reloads the cache, so reads right after the rebuild see the new
        // string. The second broadcast is sent through Util.
        sendUpdateCardStatusBroadcast(context);
        Util.sendUpdateScreenBroadcast(context);
    }

    public static void clearData(Context context) {
        if (context != null) {
            // Writing "" makes the reload triggered by the broadcast below fall back to the
            // default string, so every mapped card returns to its default state. Per-name int
            // preferences are not touched.
            Preference.setString(context, KEY_CARD_STATUS, "");
            Toast.makeText(context, "clear data successfully", Toast.LENGTH_SHORT).show();
            sendUpdateCardStatusBroadcast(context);
            Util.sendUpdateScreenBroadcast(context);

            // Blanks the saved home and school place entries: the pick word, latitude, longitude
            // and address. Each is written through PrefUtil.setEncryptString with the same final
            // argument.
            PrefUtil.setEncryptString(context, "pick_word_home", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "latitude_home", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "longitude_home", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "address_home", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "pick_word_school", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "latitude_school", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "longitude_school", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "address_school", "", "key_encrypt_assi");
            // Resets the save mode kept by PrefModel to an empty value.
            PrefModel.setPrefSaveMode(context, "");
        }
    }
}
