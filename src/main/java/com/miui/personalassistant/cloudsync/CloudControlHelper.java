/*
 * Reads configuration records from the MiuiSettings cloud-data provider by action name and picks
 * the one that suits the installed app version. It then applies that record: card switches and the
 * express, shopping and miot settings come from the cards record, quick-start shortcuts go into
 * AssistantContentStorage, and express patterns go into a private file. cloudControl runs the
 * three syncs on a background thread at most once an hour, except in debug. It uses Preferences to
 * hold the last sync time and a config version for each action. The quickstart and express records
 * apply only when their configVersion is higher than the stored one, while the cards record is
 * applied on every sync.
 */
package com.miui.personalassistant.cloudsync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.MiuiSettings.SettingsCloudData;
import android.provider.MiuiSettings.SettingsCloudData.CloudData;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.payment.utils.StatUtil;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.ContentCatcherUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ShortCutsHelper;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudControlHelper {

    private static final String TAG = "CloudControlHelper";
    /**
     * When true, cloudControl syncs on every call and never reaches shouldSync, so the last sync
     * time is not updated.
     */
    private static final boolean DEBUG = PALog.isDebug();
    /**
     * Preference key for the MD5 of the last applied empty-card JSON, which updateShoppingConfig
     * compares on each sync to skip unchanged configs.
     */
    private static final String PREF_KEY_SHOPPING_EMPTY_CARD = "shopping_empty_card_config";

    // 卡片开关控制相关属性
    private static final String KEY_CARDS = "cards";
    /**
     * These keys are read inside the JSON of the personalassistant_cards record, except
     * KEY_AGENDA_PAY, which is an action name passed to getCloudConfig.
     */
    private static final String KEY_CARD_ID = "cardId";
    private static final String KEY_CARD_MIOT = "miot";
    private static final String KEY_DETAIL_TO_QUICK_APP = "detailToQuickApp";
    private static final String KEY_EXPRESS = "express";
    private static final String KEY_AGENDA_PAY = "personalassistant_agenda_v2";
    private static final String KEY_ACTIVATED = "activated";
    private static final String KEY_SHOW_SENDING_BUTTON = "showSendingButton";
    private static final String KEY_SHOPPING = "shopping";
    private static final String KEY_SHOPPING_EMPTY_CARD = "emptyCard";
    private static final String KEY_SENDING_PROVIDERS = "sendingProviders";

    private CloudControlHelper() {
    }

    public static void cloudControl(final Context context) {
        // The caller's thread never does this work; the three steps run in this order on one
        // background task, and each fetches its own record.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (DEBUG || shouldSync(context)) {
                    cloudControlCards(context);
                    cloudControlQuickstart(context);
                    cloudControlExpress(context);
                }
            }
        });
    }


    private static boolean shouldSync(Context context) {
        // Whenever CardStatusUtil.getCTACardStatus reports true, no sync happens and the stored
        // time is left untouched.
        if (CardStatusUtil.getCTACardStatus(context)){
            return false;
        }
        long last_time = Preferences.getLastSyncTime(context);
        long now_time = System.currentTimeMillis();
        // The stored time defaults to 0, so the first check always passes, and Math.abs also lets
        // a clock set back by more than an hour trigger a sync. Example: last sync at 10:00 and
        // now 11:30 gives 5,400,000 ms, which exceeds 3,600,000, so the time is stored and true is
        // returned.
        if (Math.abs(now_time - last_time) > 60 * 60 * 1000) {
            Preferences.setLastSyncTime(context, now_time);
            PALog.d(TAG, "shouldSync: true");
            return true;
        }
        return false;
    }

    private static void cloudControlExpress(Context context) {
        CloudData cloudData = getCloudConfig(context, "personalassistant_express_v2");
        // isNewVersion stores the new version before the file is written, so keeping the old value
        // lets a failed write restore it and the next sync tries again.
        String oldVersion = Preferences.getConfigVersion(context, "personalassistant_express_v2");
        PALog.d(TAG, "cloudControl: express --> %s", cloudData);
        if (isNewVersion(context, "personalassistant_express_v2", cloudData)) {
            if (!saveConfigToInternal(context, "express_pattern_config.json", cloudData.toString())) {
                Preferences.setConfigVersion(context, "personalassistant_express_v2", oldVersion);
            }
        }
    }

    private static void cloudControlQuickstart(Context context) {
        CloudData cloudData = getCloudConfig(context, "personalassistant_quickstart_v5");
        PALog.d(TAG, "cloudControl: quickstart-v5 --> %s", cloudData);
        if (isNewVersion(context, "personalassistant_quickstart_v5", cloudData)) {
            saveConfigToDb(context, cloudData.toString());
            ShortCutsHelper.getInstance().reloadFuncSource(context);
        }
    }


    private static void cloudControlCards(Context context) {
        // The cards record has no configVersion check: all four updaters run on each sync, and
        // each one returns early on a null record or a missing section.
        CloudData cloudData = getCloudConfig(context, "personalassistant_cards");
        PALog.d(TAG, "cloudControl: cards --> %s", cloudData);
        updateCardStatus(context, cloudData);
        updateExpressConfig(context, cloudData);
        updateShoppingConfig(context, cloudData);
        updateMiotConfig(context,cloudData);
    }

    /**
     * 获取云端控制配置文件
     */
    public static CloudData getCloudConfig(Context context, String action) {
        // One action may have several records. A single record is checked only against
        // minAppVersion; with several, the highest configVersion among the applicable ones wins.
        // The result is null when no record exists or none applies.
        List<CloudData> list = SettingsCloudData.getCloudDataList(context.getContentResolver(), action);
        if (list == null || list.size() == 0) {
            return null;
        }
        if (list.size() == 1) {
            return isValidConfig(context, list);
        }
        return findNewestConfig(list);
    }

    private static CloudData isValidConfig(Context context, List<CloudData> list) {
        CloudData cloudData = list.get(0);
        try {
            PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int nowVersion = p.versionCode;
            // Example: installed versionCode 120 with minAppVersion "150" returns null. A missing
            // minAppVersion reads as 0 and always passes, and a non-numeric value or a failed
            // package lookup is caught and also yields null.
            int minVersion = Integer.parseInt(
                    cloudData.getString("minAppVersion", "0"));
            if (nowVersion < minVersion) {
                PALog.i(TAG, "invalid config: now version = %s, min version = %s",
                        nowVersion, minVersion);
                return null;
            }
            return cloudData;
        } catch (Exception e) {
            PALog.e(TAG, "isValidConfig: ", e);
        }
        return null;
    }

    private static CloudData findNewestConfig(List<CloudData> list) {
        // Starting at -1 lets a record with configVersion 0, or with none, still be chosen; ties
        // keep the earlier record because the comparison is strict.
        int maxVersion = -1;
        CloudData cloudData = null;
        for (CloudData item : list) {
            try {
                Context context = Application.getAppContext();
                PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int nowVersion = p.versionCode;
                int minVersion = Integer.parseInt(item.getString("minAppVersion", "0"));
                // Example: versionCode 100 with records {min 10, configVersion 3} and {min 999,
                // configVersion 5} skips the second and returns the first. An item that fails to
                // parse is logged and skipped, so null results when none qualifies.
                if (nowVersion < minVersion) {
                    continue;
                }
                int configVersion = Integer.parseInt(item.getString("configVersion", "0"));
                if (maxVersion < configVersion) {
                    maxVersion = configVersion;
                    cloudData = item;
                }
            } catch (Exception e) {
                PALog.e(TAG, "findNewestConfig: ", e);
            }
        }
        PALog.d(TAG, "findNewestConfig: size %d, version %d", list.size(), maxVersion);
        return cloudData;
    }

    /**
     * 是否有新版本的配置信息(还有个参数，标记这个属性是属于哪个模块的)
     */
    private static boolean isNewVersion(Context context, String PREF_KEY, CloudData CloudData) {
        boolean isNewVersion = false;
        if (CloudData == null) {
            return false;
        }
        // A missing configVersion reads as -1, and the stored default is also "-1", so such a
        // record never counts as new. Example: stored "3" and record "5" stores "5" and returns
        // true, while a record of "3" or lower returns false. The version is saved here, before
        // the caller applies the content.
        int latestVersion = Integer.parseInt(CloudData.getString("configVersion", "-1"));
        int currVersion = Integer.parseInt(Preferences.getConfigVersion(context, PREF_KEY));
        if (currVersion < latestVersion) {
            isNewVersion = true;
            Preferences.setConfigVersion(context, PREF_KEY, String.valueOf(latestVersion));
            // Only the payment key is reported, and it is reported on every check, with the new
            // version or the current one.
            recordPaymentVersion(PREF_KEY, String.valueOf(latestVersion));

        } else {
            recordPaymentVersion(PREF_KEY, String.valueOf(currVersion));
        }

        PALog.d(TAG, "isNewVersion: %s ", isNewVersion);
        return isNewVersion;
    }

    /**
     * 记录某端（钱包）配置的版本号
     *
     * @param PREF_KEY 某端（钱包）配置的key
     * @param version  某端（钱包）配置的版本号
     */
    private static void recordPaymentVersion(String PREF_KEY, String version) {
        if (TextUtils.equals(PREF_KEY, "personalassistant_payment_v2")) {
            StatUtil.recordVersionEvent(version);
        }
    }

    public static void saveExpressConfigs(Context context, String configs) {
        // Writes the same file as cloudControlExpress, but leaves the stored config version
        // untouched.
        saveConfigToInternal(context, "express_pattern_config.json", configs);
    }

    /**
     * 把配置写入Internal.
     */
    private static boolean saveConfigToInternal(Context context, String filename, String content) {
        // Empty or null content writes nothing and reports failure, which makes
        // cloudControlExpress restore the old version.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        BufferedWriter bufferedWriter = null;
        try {
            // MODE_PRIVATE replaces earlier file content instead of appending, and
            // OutputStreamWriter uses the platform default charset.
            FileOutputStream fileOutputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(content);
            bufferedWriter.flush();
            PALog.d(TAG, "saveConfigToInternal: success");
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "saveConfigToInternal: ", e);
        } finally {
            try {
                if (bufferedWriter != null) {
                    // Closing the outermost writer also closes the wrapped streams. If
                    // openFileOutput threw, the writer is still null and nothing is closed.
                    bufferedWriter.close();
                }
            } catch (IOException e) {
                PALog.e(TAG, "saveConfigToInternal: ", e);
            }
        }
        // This is reached only after an exception, so true means the content was both written and
        // flushed.
        return false;
    }

    /**
     * 保存快捷指令到数据库
     */
    private static void saveConfigToDb(Context context, String configs) {
        AssistantContentStorage pDriverContent = AssistantContentStorage.getInstance(context);
        // Each call inserts a "shortcuts.source" row stamped with the current time that holds the
        // whole record JSON.
        pDriverContent.insert("shortcuts.source", "0", "0",
                System.currentTimeMillis(), configs);
        PALog.d(TAG, "saveConfigToDb: success");
    }

    private static void updateCardStatus(Context context, CloudData cloudData) {
        if (cloudData == null) {
            return;
        }

        JSONObject json = cloudData.json();
        JSONArray cards = json.optJSONArray(KEY_CARDS);
        if (cards == null) {
            return;
        }

        for (int i = 0; i < cards.length(); ++i) {
            JSONObject card = cards.optJSONObject(i);
            if (card == null) {
                continue;
            }
            String cardId = card.optString(KEY_CARD_ID);
            // optBoolean defaults to false, so a card entry without activated is stored as
            // inactive. Entries that are not objects, or that lack a cardId, are skipped.
            boolean getActivated = card.optBoolean(KEY_ACTIVATED);
            if (!TextUtils.isEmpty(cardId)) {
                CardStatusUtil.setCardCloudState(context, cardId, getActivated);
                // 快递、收藏、购物卡片是通过这里来控制的
                boolean enabled = CardStatusUtil.getCardStatus(context, cardId);
                updateCatcherSwitch(cardId,enabled);
                PALog.d(TAG, "updateCardStatus: cardId:%s" + "  activated:%s enable:%s",
                        cardId, getActivated, enabled);
            }
        }

        // Sent once after the loop whenever a cards array exists, even an empty one.
        Util.sendUpdateScreenBroadcast(context);
    }

    private static void updateExpressConfig(@NonNull Context context, CloudData cloudData) {
        if (cloudData == null) {
            return;
        }

        JSONObject json = cloudData.json();
        JSONObject expressSetting = json.optJSONObject(KEY_EXPRESS);
        if (expressSetting == null) {
            return;
        }

        // Both flags default to true when absent, and each preference is written only when its
        // value differs from the stored one.
        boolean showSendingButton = expressSetting.optBoolean(KEY_SHOW_SENDING_BUTTON, true);
        if (showSendingButton != ExpressPreferences.isShowSendingButton(context)) {
            ExpressPreferences.setShowSendingButton(context, showSendingButton);
        }

        boolean detailToQuickApp = expressSetting.optBoolean(KEY_DETAIL_TO_QUICK_APP, true);
        boolean oldDetailToQuickApp = PAPreference.getBoolean(context,
                "pref_detail_to_quick_app", true);
        if (detailToQuickApp != oldDetailToQuickApp) {
            PAPreference.setBoolean(context, "pref_detail_to_quick_app",
                    detailToQuickApp);
        }

        // When sendingProviders is absent, the stored providers are replaced by null unless they
        // are already null; TextUtils.equals treats two nulls as equal.
        String newProviders = null;
        JSONArray providers = expressSetting.optJSONArray(KEY_SENDING_PROVIDERS);
        if (providers != null) {
            newProviders = providers.toString();
        }

        String oldProviders = ExpressPreferences.getSendingProviders(context);
        if (!TextUtils.equals(newProviders, oldProviders)) {
            ExpressPreferences.setSendingProviders(context, newProviders);
        }

        PALog.d(TAG, "updateExpressConfig: showSendingButton = %s, detailToQuickApp = %s, " +
                "providers = %s", showSendingButton, detailToQuickApp, newProviders);
    }

    private static void updateShoppingConfig(@NonNull Context context, CloudData cloudData) {
        if (cloudData == null) {
            return;
        }

        JSONObject json = cloudData.json();
        JSONObject shoppingConfigs = json.optJSONObject(KEY_SHOPPING);
        if (shoppingConfigs == null) {
            return;
        }

        JSONObject emptyCardConfig = shoppingConfigs.optJSONObject(KEY_SHOPPING_EMPTY_CARD);
        if (emptyCardConfig != null){
            long ts = System.currentTimeMillis();
            String config = emptyCardConfig.toString();
            // The MD5 of the JSON text detects changes: a different hash inserts a row and then
            // records the hash. The stored default "" makes the first config always insert.
            String md5 = Util.MD5_32(config);
            String oldMd5 = PrefUtil.getString(context, PREF_KEY_SHOPPING_EMPTY_CARD, "");
            if (!TextUtils.equals(md5, oldMd5)) {
                AssistantContentStorage.getInstance(context).insert("shopping.card.empty",
                        "0", "0", ts, config, false);
                PrefUtil.setString(context, PREF_KEY_SHOPPING_EMPTY_CARD, md5);
                PALog.d(TAG , "updateShoppingConfig:" + config);
            }
        }
    }

    private static void updateMiotConfig(Context context, CloudData cloudData){
       if (cloudData == null) {
           return;
       }

       JSONObject json = cloudData.json();
       JSONObject miotCards = json.optJSONObject(KEY_CARD_MIOT);
       if (miotCards == null) {
           return;
       }

        // optInt yields 0 for a missing or non-numeric key. Only positive values are stored, so 0
        // or a negative value keeps the earlier setting.
        int cleanTimeSpan = miotCards.optInt("abnormal_clean_time_span");
        int expiredTimeSpan = miotCards.optInt("abnormal_expired_time_span");
        if (cleanTimeSpan > 0){
            PrefUtil.setInt(context, "abnormal_clean_time_span", cleanTimeSpan);
        }
        if (expiredTimeSpan > 0){
            PrefUtil.setInt(context, "abnormal_expired_time_span", expiredTimeSpan);
        }

    }

    /**
     * 根据云端设置，开关对应的联想记忆开关
     *
     * @param cardId 快遞 key_express
     *               收藏夹 key_favorite
     *               购物 key_shopping
     * @param enable true:开
     */
    private static void updateCatcherSwitch(String cardId, boolean enable) {
        // Any card id other than these three leaves every catcher unchanged.
        if (TextUtils.equals(cardId, "key_express")) {
            ContentCatcherUtil.switchExpressCatcher(enable);
        } else if (TextUtils.equals(cardId, "key_favorite")) {
            ContentCatcherUtil.switchFavoriteCatcher(enable);
        } else if (TextUtils.equals(cardId, "key_shopping")) {
            ContentCatcherUtil.switchShoppingCatcher(enable);
        }
    }

    /* 对外提供接口，满足议程支付下发参数 */
    public static String getAgendaPayConfig(Context context) {
        // Returns null when no applicable record exists, and "-1" when status is missing or not 0.
        // Otherwise it returns the deeplink string, or "" if that key is absent.
        CloudData cloudData = getCloudConfig(context, KEY_AGENDA_PAY);
        if (cloudData == null){
            return null;
        }
        int status = cloudData.getInt("status",-1);
        if (status != 0){ //status不是0，下发-1
            return "-1";
        }
        return  cloudData.getString("alipay_credit_deeplink","");
    }

}
