/*
 * Supplies the data for the settings SDK's cloud backup and writes it back on restore.
 * onBackupSettings stores a millisecond timestamp as a plain stamp entry. It then dumps the
 * payment, assistant and express databases, the service-setting table and other preferences to
 * JSON, encrypts each with a secret built from that stamp, and adds each non-empty result under
 * its own key. onRestoreSettings needs the same stamp, decrypts each entry it finds and writes it
 * back in the same order. An entry that is missing, of another item type or fails to decrypt is
 * skipped without stopping the rest.
 */
package com.miui.personalassistant.backup;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.cloudsync.Preferences;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.db.ExpressDatabaseHelper;
import com.miui.personalassistant.payment.PaymentPrefs;
import com.miui.personalassistant.payment.data.source.db.PaymentDatabaseHelper;
import com.miui.personalassistant.provider.database.DatabaseHelper;
import com.miui.personalassistant.util.ShortCutsHelper;
import com.xiaomi.settingsdk.backup.ICloudBackup;
import com.xiaomi.settingsdk.backup.data.DataPackage;
import com.xiaomi.settingsdk.backup.data.KeyStringSettingItem;
import com.xiaomi.settingsdk.backup.data.SettingItem;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public class CloudBackupImpl implements ICloudBackup {

    private static final String TAG = "CloudBackupImpl";
    public static final int CLOUD_BACKUP_VER = 1;
    private static final String KEY_EXPRESS_DB = "key_express_db";
    private static final String KEY_ASSISTANT_DB = "key_assistant_db";
    private static final String KEY_PAYMENT_DB = "key_payment_db";
    private static final String KEY_SETTING_DB = "key_setting_db";
    private static final String KEY_STAMP = "key_stamp";
    private static final String KEY_OTHER_SETTING = "key_other";

    @Override
    public void onBackupSettings(Context context, DataPackage dataPackage) {
        // The stamp is saved unencrypted because restore needs it to rebuild every secret; each
        // backup run gets a new one.
        String stamp = String.valueOf(System.currentTimeMillis());
        dataPackage.addKeyValue(KEY_STAMP, stamp);

        // SQLCipher's native libraries must be loaded before the password-protected payment
        // database is opened.
        SQLiteDatabase.loadLibs(context);
        JSONObject paymentDb = DbUtils.db2json(PaymentDatabaseHelper.getInstance(context).getReadableDatabase(PaymentPrefs.getDatabasePassword(context)), "payment.db");
        String encryptPaymentDb = AssistantBackupUtils.encryptData(paymentDb, stamp, KEY_PAYMENT_DB);
        // Only non-empty encrypted strings are added, so a section whose JSON came back null
        // leaves its key out of the package.
        if (!TextUtils.isEmpty(encryptPaymentDb)) {
            dataPackage.addKeyValue(KEY_PAYMENT_DB, encryptPaymentDb);
        }

        // assistant.db and express.db are opened through their helpers' getReadableDatabase
        // without a password, unlike the payment database.
        JSONObject assistantDb = DbUtils.db2json(DatabaseHelper.getInstance(context).getReadableDatabase(), "assistant.db");
        String encryptAssistantDb = AssistantBackupUtils.encryptData(assistantDb, stamp, KEY_ASSISTANT_DB);
        if (!TextUtils.isEmpty(encryptAssistantDb)) {
            dataPackage.addKeyValue(KEY_ASSISTANT_DB, encryptAssistantDb);
        }

        JSONObject expressDb = DbUtils.db2json(ExpressDatabaseHelper.getInstance(context).getReadableDatabase(), "express.db");
        String encryptExpressDb = AssistantBackupUtils.encryptData(expressDb, stamp, KEY_ASSISTANT_DB);
        if (!TextUtils.isEmpty(encryptExpressDb)) {
            dataPackage.addKeyValue(KEY_EXPRESS_DB, encryptExpressDb);
        }

        String settingDb = AssistantBackupUtils.encryptData(AssistantBackupUtils.backupSettingDB(context), stamp, KEY_SETTING_DB);
        if (!TextUtils.isEmpty(settingDb)) {
            dataPackage.addKeyValue(KEY_SETTING_DB, settingDb);
        }

        String otherSettings = AssistantBackupUtils.encryptData(AssistantBackupUtils.backupOtherSettings(context), stamp, KEY_OTHER_SETTING);
        if (!TextUtils.isEmpty(otherSettings)) {
            dataPackage.addKeyValue(KEY_OTHER_SETTING, otherSettings);
        }
    }

    @Override
    public void onRestoreSettings(Context context, DataPackage dataPackage, int packageVersion) {
        // getCurrentVersion always returns CLOUD_BACKUP_VER, so a package of any other version is
        // rejected before anything is written.
        if (getCurrentVersion(context) != packageVersion) {
            PALog.e(TAG, "packageVersion = " + packageVersion + ", cannot restore, current version is " + CLOUD_BACKUP_VER);
            return;
        }

        // Without a string stamp no secret can be derived, so the method returns before restoring
        // anything and no update broadcast is sent.
        SettingItem stampSettingItem = dataPackage.get(KEY_STAMP);
        if (!(stampSettingItem instanceof KeyStringSettingItem)) {
            return;
        }
        String stamp = ((KeyStringSettingItem) stampSettingItem).getValue();
        if (TextUtils.isEmpty(stamp)) {
            return;
        }

        SettingItem paymentSettingItem = dataPackage.get(KEY_PAYMENT_DB);
        if (paymentSettingItem instanceof KeyStringSettingItem) {
            KeyStringSettingItem paymentRawItem = (KeyStringSettingItem) paymentSettingItem;
            JSONObject paymentJson = AssistantBackupUtils.decryptData(paymentRawItem.getValue(), stamp, KEY_PAYMENT_DB);
            if (paymentJson != null) {
                // Loaded here as well because the payment database is opened right after, and this
                // path does not pass through onBackupSettings.
                SQLiteDatabase.loadLibs(context);
                DbUtils.json2db(PaymentDatabaseHelper.getInstance(context).getWritableDatabase(PaymentPrefs.getDatabasePassword(context)), paymentJson);
            }
        }

        SettingItem assistantSettingItem = dataPackage.get(KEY_ASSISTANT_DB);
        if (assistantSettingItem instanceof KeyStringSettingItem) {
            KeyStringSettingItem assistantRawItem = (KeyStringSettingItem) assistantSettingItem;
            JSONObject assistantJson = AssistantBackupUtils.decryptData(assistantRawItem.getValue(), stamp, KEY_ASSISTANT_DB);
            if (assistantJson != null) {
                long result = DbUtils.json2db(DatabaseHelper.getInstance(context).getWritableDatabase(), assistantJson);
                // Only a positive result from json2db resets the stored config version for
                // personalassistant_quickstart_v5 to "-1" and reloads the shortcut function
                // source.
                if (result > 0) {
                    Preferences.setConfigVersion(context, "personalassistant_quickstart_v5", "-1");
                    ShortCutsHelper.getInstance().reloadFuncSource(context);
                }
            }
        }

        SettingItem expressSettingItem = dataPackage.get(KEY_EXPRESS_DB);
        if (expressSettingItem instanceof KeyStringSettingItem) {
            KeyStringSettingItem expressRawItem = (KeyStringSettingItem) expressSettingItem;
            JSONObject expressJson = AssistantBackupUtils.decryptData(expressRawItem.getValue(), stamp, KEY_EXPRESS_DB);
            if (expressJson != null) {
                DbUtils.json2db(ExpressDatabaseHelper.getInstance(context).getWritableDatabase(), expressJson);
            }
        }

        // The setting table and other preferences are restored after the databases, each through
        // AssistantBackupUtils, which logs its own failures.
        SettingItem settingDbSettingItem = dataPackage.get(KEY_SETTING_DB);
        if (settingDbSettingItem instanceof KeyStringSettingItem) {
            KeyStringSettingItem settingDbRawItem = (KeyStringSettingItem) settingDbSettingItem;
            JSONObject settingDbJson = AssistantBackupUtils.decryptData(settingDbRawItem.getValue(), stamp, KEY_SETTING_DB);
            if (settingDbJson != null) {
                AssistantBackupUtils.restoreSettingDB(context, settingDbJson);
            }
        }

        SettingItem otherSettingItem = dataPackage.get(KEY_OTHER_SETTING);
        if (otherSettingItem instanceof KeyStringSettingItem) {
            KeyStringSettingItem otherRawItem = (KeyStringSettingItem) otherSettingItem;
            JSONObject jsonObject = AssistantBackupUtils.decryptData(otherRawItem.getValue(), stamp, KEY_OTHER_SETTING);
            if (jsonObject != null) {
                AssistantBackupUtils.restoreOtherSettings(context, jsonObject);
            }
        }

        // Sent once every section has been tried, whether or not any of them restored data.
        AssistantBackupUtils.sendUpdateScreenBroadcast(context);
    }

    @Override
    public int getCurrentVersion(Context context) {
        return CLOUD_BACKUP_VER;
    }
}
