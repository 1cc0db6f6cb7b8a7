/*
 * Reads text files from the app's assets, its private internal storage or a filesystem path,
 * joining the lines into one string. readConfigFile prefers an internal copy when one exists. On
 * the first read after an app upgrade it replaces that copy with the bundled asset if the asset's
 * configVersion is higher than the stored one. Version bookkeeping lives in PaymentPrefs and
 * Preferences and is updated as a side effect of those checks. Read failures are logged and yield
 * an empty or partial string, not an exception.
 */
package com.miui.personalassistant.payment.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.cloudsync.Preferences;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.PaymentPrefs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * The bundled asset is read only when no file of that name exists in internal storage; that
     * path never copies the asset.
     */
    public static String readConfigFile(String fileName) {
        if (isCloudFileExist(fileName)) {
            return readFileFromInternal(fileName);
        }
        return readFileFromAssets(fileName);
    }

    private static boolean isCloudFileExist(String fileName) {
        for (String localFileName : Application.getAppContext().fileList()) {
            if (TextUtils.equals(localFileName, fileName)) {
                return true;
            }
        }
        return false;
    }

    public static String readFileFromAssets(String fileName) {
        return readFileFromAssets(Application.getAppContext(), fileName);
    }

    /**
     * Returns freshly synced asset content when a sync happened, otherwise the existing internal
     * file.
     */
    public static String readFileFromInternal(String fileName) {
        Context context = Application.getAppContext();
        String fileContent = syncAssetsToInternal(context, fileName);
        if (fileContent == null) {
            return readFileFromInternal(context, fileName);
        }
        return fileContent;
    }

    /**
     * Returns the asset text only when both checks pass and it has been written; otherwise null,
     * which tells the caller to read the internal file.
     */
    private static String syncAssetsToInternal(Context context, String fileName) {
        // isNewAppVersion stores the new version code as it returns true, so this asset comparison
        // runs at most once per upgrade, even when the config proves not to be newer.
        if (isNewAppVersion(context)) {
            String internalName = fileName;
            // From here fileName holds the asset content, and internalName keeps the file name.
            fileName = readFileFromAssets(fileName);
            if (isNewConfigVersion(context, fileName)) {
                writeFileToInternal(context, internalName, fileName);
                return fileName;
            }
        }
        return null;
    }

    /**
     * MODE_PRIVATE replaces any earlier content of the file; write errors are logged, not thrown.
     */
    private static void writeFileToInternal(Context context, String fileName, String fileContent) {
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            writer.write(fileContent);
        } catch (IOException e) {
            PALog.e(TAG, "writeFileToInternal", e);
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Compares the stored version code with the installed package's and stores the new one when it
     * is higher; a failed package lookup counts as no upgrade.
     */
    private static boolean isNewAppVersion(Context context) {
        int oldAppVer = PaymentPrefs.getAppVersionCode(context);
        try {
            int newAppVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (oldAppVer < newAppVer) {
                PaymentPrefs.setAppVersionCode(context, newAppVer);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "NameNotFoundException", e);
        }
        return false;
    }

    /**
     * Reads configVersion from the JSON text and compares it as an int with the stored value for
     * the payment config key, storing the new value when it is higher. Empty content, bad JSON, a
     * missing field (optString gives an empty string) or any value that fails to parse as an int
     * gives false.
     */
    private static boolean isNewConfigVersion(Context context, String fileContent) {
        if (TextUtils.isEmpty(fileContent)) {
            return false;
        }
        try {
            int newConfigVer = Integer.parseInt(new JSONObject(fileContent).optString("configVersion"));
            if (Integer.parseInt(Preferences.getConfigVersion(context, "personalassistant_payment_v2")) < newConfigVer) {
                Preferences.setConfigVersion(context, "personalassistant_payment_v2", String.valueOf(newConfigVer));
                return true;
            }
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
        return false;
    }

    /**
     * Returns an empty string when the asset cannot be opened.
     */
    public static String readFileFromAssets(Context context, String fileName) {
        Resources resources = context.getResources();
        String fileContent = "";
        try {
            return readFileFromReader(new InputStreamReader(resources.getAssets().open(fileName)));
        } catch (IOException e) {
            PALog.e(TAG, "IOException", e);
            return fileContent;
        }
    }

    /**
     * Returns an empty string when no such file exists in the app's files directory.
     */
    public static String readFileFromInternal(Context context, String fileName) {
        String fileContent = "";
        try {
            return readFileFromReader(new InputStreamReader(context.openFileInput(fileName)));
        } catch (FileNotFoundException e) {
            PALog.e(TAG, "readFileFromInternal", e);
            return fileContent;
        }
    }

    public static String readFile(String path) {
        String fileContent = "";
        try {
            return readFileFromReader(new FileReader(new File(path)));
        } catch (FileNotFoundException e) {
            PALog.e(TAG, "readFile", e);
            return fileContent;
        }
    }

    /**
     * Concatenates lines with no separators, so line breaks are dropped. On a read error it
     * returns whatever was read so far.
     */
    public static String readFileFromReader(Reader reader) {
        StringBuilder fileStrBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(reader);
            while (true) {
                String s = bufferedReader.readLine();
                if (s == null) {
                    break;
                }
                fileStrBuilder.append(s);
            }
        } catch (FileNotFoundException e) {
            PALog.e(TAG, "FileNotFoundException", e);
        } catch (IOException e) {
            PALog.e(TAG, "IOException", e);
        } finally {
            // Closes the caller's reader as well as the buffering wrapper, so callers must not
            // reuse the reader afterwards.
            closeQuietly(reader);
            closeQuietly(bufferedReader);
        }
        return fileStrBuilder.toString();
    }

    /**
     * Swallows checked exceptions from close() but lets RuntimeExceptions propagate.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception e) {
            }
        }
    }
}
