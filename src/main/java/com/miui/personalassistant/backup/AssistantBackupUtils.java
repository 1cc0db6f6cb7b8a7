/*
 * Turns app settings into JSON for backup and back again, and encrypts or decrypts that JSON.
 * backupOtherSettings gathers preference values (commute data, stock colour schema, four reminder
 * switches) and restoreOtherSettings writes them back, also pushing card statuses through
 * PASettingIPC. The service-setting table goes through backupSettingDB and restoreSettingDB.
 * encryptData and decryptData derive the secret the same way, so a round trip works only with the
 * same stamp and key. sendUpdateScreenBroadcast announces a refresh flagged as coming from a
 * backup.
 */
package com.miui.personalassistant.backup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.commute.CommutePrefs;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.setting.database.SettingDBManager;
import com.miui.personalassistant.setting.ipc.PASettingIPC;
import com.miui.personalassistant.setting.ipc.ServiceSettingConst;
import com.miui.personalassistant.setting.model.EntityServiceSetting;
import com.miui.personalassistant.stock.utils.StockPrefs;
import com.miui.personalassistant.util.CryptUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantBackupUtils {

    public static final String TAG = "AssistantBackupUtils";
    private static final String KEY_CARD_STATUS = "key_card_status";
    private static final String KEY_TABLE_ENTITY_SERVICE_SETTING = "EntityServiceSetting";

    /**
     * Builds the JSON that restoreOtherSettings reads back; the four reminder switches default to
     * true when never set. Any exception, including one from the commute section, turns the whole
     * result into null, which encryptData then turns into no entry at all.
     */
    public static JSONObject backupOtherSettings(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            backupCommuteSettings(context, jsonObject);
            jsonObject.put("stock_color_schema", StockPrefs.getColorSchema(context));
            jsonObject.put("key_birthday_remind", PAPreference.getBoolean(context, "key_birthday_remind", true));
            jsonObject.put("key_credit_remind", PAPreference.getBoolean(context, "key_credit_remind", true));
            jsonObject.put("key_elecbill_remind", PAPreference.getBoolean(context, "key_elecbill_remind", true));
            jsonObject.put("key_loan_remind", PAPreference.getBoolean(context, "key_loan_remind", true));
            return jsonObject;
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Each group is written only when its anchor value is non-empty: home fields need a home
     * address and office fields an office address. Car province and car number need a preference
     * type and must also be non-empty themselves. address_mining is always written, defaulting to
     * true.
     */
    private static void backupCommuteSettings(@NonNull Context context, @NonNull JSONObject jsonObject) throws JSONException {
        String homeAddress = CommutePrefs.getHomeAddress(context);
        if (!TextUtils.isEmpty(homeAddress)) {
            jsonObject.put("home_address", homeAddress);
            jsonObject.put("home_city_name", CommutePrefs.getHomeCityName(context));
            jsonObject.put("home_location", CommutePrefs.getHomeLocationString(context, null));
            jsonObject.put("home_address_source", CommutePrefs.getHomeAddressSource(context, null));
        }
        String officeAddress = CommutePrefs.getOfficeAddress(context);
        if (!TextUtils.isEmpty(officeAddress)) {
            jsonObject.put("office_address", officeAddress);
            jsonObject.put("office_city_name", CommutePrefs.getOfficeCityName(context));
            jsonObject.put("office_location", CommutePrefs.getOfficeLocationString(context, null));
            jsonObject.put("office_address_source", CommutePrefs.getOfficeAddressSource(context, null));
        }
        String preferenceType = CommutePrefs.getPreferenceType(context, null);
        if (!TextUtils.isEmpty(preferenceType)) {
            jsonObject.put("preference_type", preferenceType);
            String carProvince = CommutePrefs.getCarProvince(context);
            if (!TextUtils.isEmpty(carProvince)) {
                jsonObject.put("car_province", carProvince);
            }
            String carNumber = CommutePrefs.getCarNumber(context);
            if (!TextUtils.isEmpty(carNumber)) {
                jsonObject.put("car_number", carNumber);
            }
        }
        String homeTime = CommutePrefs.getHomeTime(context);
        if (!TextUtils.isEmpty(homeTime)) {
            jsonObject.put("home_time", homeTime);
        }
        String officeTime = CommutePrefs.getOfficeTime(context);
        if (!TextUtils.isEmpty(officeTime)) {
            jsonObject.put("office_time", officeTime);
        }
        jsonObject.put("address_mining", CommutePrefs.getAddressMining(context, true));
    }

    /**
     * Reverses backupOtherSettings, but keys missing from the JSON do not keep their current
     * values: stock_color_schema falls back to 0 and each reminder switch to false, because
     * optBoolean without a default returns false.
     */
    public static void restoreOtherSettings(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        restoreCommuteSettings(context, jsonObject);
        StockPrefs.setColorSchema(context, jsonObject.optInt("stock_color_schema", 0));
        PAPreference.setBoolean(context, "key_birthday_remind", jsonObject.optBoolean("key_birthday_remind"));
        PAPreference.setBoolean(context, "key_credit_remind", jsonObject.optBoolean("key_credit_remind"));
        PAPreference.setBoolean(context, "key_elecbill_remind", jsonObject.optBoolean("key_elecbill_remind"));
        PAPreference.setBoolean(context, "key_loan_remind", jsonObject.optBoolean("key_loan_remind"));
        // Card statuses come from a nested object under key_card_status; when that key is absent,
        // restoreCardStatus gets null and returns at once.
        restoreCardStatus(context, jsonObject.optJSONObject(KEY_CARD_STATUS));
    }

    /**
     * Uses the same gating as backupCommuteSettings. optString returns an empty string for a
     * missing key, so a group whose anchor is absent leaves the stored preferences unchanged.
     * Inside a restored home or office group, the location, city name and source fields are
     * written even when empty.
     */
    private static void restoreCommuteSettings(@NonNull Context context, @NonNull JSONObject jsonObject) {
        String homeAddress = jsonObject.optString("home_address");
        if (!TextUtils.isEmpty(homeAddress)) {
            CommutePrefs.setHomeAddress(context, homeAddress);
            CommutePrefs.setHomeLocationString(context, jsonObject.optString("home_location"));
            CommutePrefs.setHomeCityName(context, jsonObject.optString("home_city_name"));
            CommutePrefs.setHomeAddressSource(context, jsonObject.optString("home_address_source"));
        }
        String officeAddress = jsonObject.optString("office_address");
        if (!TextUtils.isEmpty(officeAddress)) {
            CommutePrefs.setOfficeAddress(context, officeAddress);
            CommutePrefs.setOfficeLocationString(context, jsonObject.optString("office_location"));
            CommutePrefs.setOfficeCityName(context, jsonObject.optString("office_city_name"));
            CommutePrefs.setOfficeAddressSource(context, jsonObject.optString("office_address_source"));
        }
        String preferenceType = jsonObject.optString("preference_type");
        if (!TextUtils.isEmpty(preferenceType)) {
            CommutePrefs.setPreferenceType(context, preferenceType);
            String carProvince = jsonObject.optString("car_province");
            if (!TextUtils.isEmpty(carProvince)) {
                CommutePrefs.setCarProvince(context, carProvince);
            }
            String carNumber = jsonObject.optString("car_number");
            if (!TextUtils.isEmpty(carNumber)) {
                CommutePrefs.setCarNumber(context, carNumber);
            }
        }
        String homeTime = jsonObject.optString("home_time");
        if (!TextUtils.isEmpty(homeTime)) {
            CommutePrefs.setHomeTime(context, homeTime);
        }
        String officeTime = jsonObject.optString("office_time");
        if (!TextUtils.isEmpty(officeTime)) {
            CommutePrefs.setOfficeTime(context, officeTime);
        }
        // Unlike the other commute keys, address_mining is written on every restore, defaulting to
        // true when absent.
        CommutePrefs.setAddressMining(context, jsonObject.optBoolean("address_mining", true));
    }

    /**
     * Each built-in key is mapped to its old name and looked up under that name, while the result
     * is stored under the built-in key. For example, if a built-in key's old name is present as
     * true, the model gets that built-in key mapped to true. Built-in keys with no old name or no
     * value are skipped, and the collected map, even an empty one, is sent in one batch call.
     */
    private static void restoreCardStatus(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        HashMap<String, Boolean> model = new HashMap<>();
        for (String key : ServiceSettingConst.getBuiltinKeys()) {
            String oldKey = Util.mapKeyNewToOld(key);
            if (TextUtils.isEmpty(oldKey) || !jsonObject.has(oldKey)) {
                continue;
            }
            boolean value = jsonObject.optBoolean(oldKey);
            model.put(key, value);
        }
        PASettingIPC.batchUpdateServiceSettingStatus(context, model);
    }

    /**
     * Derives the secret as the stamp followed by the last three characters of key, so stamp
     * "12345" with key "key_other" gives "12345her". Every key ending in "_db" gives the same
     * secret for a given stamp. A null object yields null, and a key shorter than three characters
     * throws StringIndexOutOfBoundsException to the caller.
     */
    public static String encryptData(JSONObject jsonObject, String stamp, String key) {
        String encryptData = null;
        if (jsonObject != null) {
            String secret = stamp + key.substring(key.length() - 3);
            encryptData = CryptUtil.encrypt(jsonObject.toString(), secret);
        }
        return encryptData;
    }

    /**
     * Rebuilds the secret exactly as encryptData does, so stamp and key must match those used at
     * backup time. Empty input or an empty decrypted string gives null. Any exception (short key,
     * failed decryption, malformed JSON) is logged and also gives null.
     */
    public static JSONObject decryptData(String backupData, String stamp, String key) {
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(backupData)) {
                String secret = stamp + key.substring(key.length() - 3);
                String decryptDataStr = CryptUtil.decrypt(backupData, secret);
                if (!TextUtils.isEmpty(decryptDataStr)) {
                    jsonObject = new JSONObject(decryptDataStr);
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
        }
        return jsonObject;
    }

    /**
     * Sends an implicit broadcast with the isFromBackup extra set to true, so receivers of this
     * action can tell the update follows a restore.
     */
    public static void sendUpdateScreenBroadcast(Context context) {
        PALog.i(TAG, "sendUpdateScreenBroadcast context=" + context);
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromBackup", true);
        context.sendBroadcast(intent);
    }

    /**
     * The table rows are serialized by fastjson into one string stored as a string value, so the
     * JSON holds text that must be parsed again on restore. If serialization fails, the empty
     * object is still returned rather than null, so encryptData still produces an entry for it.
     */
    public static JSONObject backupSettingDB(Context context) {
        SettingDBManager settingDBManager = SettingDBManager.getInstance(context.getApplicationContext());
        List<EntityServiceSetting> settingBeans = settingDBManager.getSettingDB().serviceSettingDao().getAll();
        JSONObject jsonObject = new JSONObject();
        try {
            String settingTableJson = JSON.toJSONString(settingBeans);
            jsonObject.put(KEY_TABLE_ENTITY_SERVICE_SETTING, settingTableJson);
            PALog.d(TAG, "backupSettingDB: settingTable json = " + settingTableJson);
        } catch (Exception e) {
            PALog.e(TAG, "backupSettingDB: fill jsonObject failed, " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Parses the string stored by backupSettingDB back into entities and hands them to the DAO's
     * batchUpdate. A missing key returns without change, and a parse or database failure is only
     * logged.
     */
    public static void restoreSettingDB(Context context, JSONObject jsonObject) {
        if (context == null || jsonObject == null) {
            return;
        }
        if (!jsonObject.has(KEY_TABLE_ENTITY_SERVICE_SETTING)) {
            return;
        }
        String settingTableJson = jsonObject.optString(KEY_TABLE_ENTITY_SERVICE_SETTING);
        try {
            PALog.d(TAG, "restoreSettingDB: backup setting table json = " + settingTableJson);
            List<EntityServiceSetting> settingBeans = JSON.parseArray(settingTableJson, EntityServiceSetting.class);
            SettingDBManager.getInstance(context.getApplicationContext()).getSettingDB().serviceSettingDao().batchUpdate(settingBeans);
        } catch (Exception e) {
            PALog.e(TAG, "restoreSettingDB: restore failed, " + e.getMessage());
        }
    }
}
