/*
 * Wraps the SMS understanding library. unzipFiles unpacks the dictionary from the bundled
 * understand.zip asset into a private directory, and initUnderstand initialises the library from
 * that directory. The remaining methods turn an SMS address and body into ontology results, copy a
 * result into an SmsParse, and look up card types and buttons. The static unzip_path is set by
 * unzipFiles and read by initUnderstand, so unpacking must come before initialisation.
 */
package com.miui.personalassistant.services.sms;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Preference;
import com.miui.personalassistant.util.Util;
import com.xiaomi.nlp.OntologyAction;
import com.xiaomi.nlp.OntologyButton;
import com.xiaomi.smsunderstand.AttrInfo;
import com.xiaomi.smsunderstand.OntologyResults;
import com.xiaomi.smsunderstand.SMSUnderstand;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SmsParseFactory {

    /**
     * Absolute path of the private understand directory; null until unzipFiles has run.
     */
    public static String unzip_path;

    private static final String TAG = "SmsParseFactory";

    /**
     * Preference key holding the app version code of the dictionary currently unpacked.
     */
    private static final String PREFERENCES_UNDERSTAND_VERSION = "preferences_understand_version";

    private static final String ZIP_ASSETS = "understand.zip";

    public static void initUnderstand(Context context, String key) {
        // Unpacking runs even when key is empty; only the library initialisation is skipped then.
        unzipFiles(context);
        if (!TextUtils.isEmpty(key)){
            try {
                String data_path = unzip_path + "/smsUnderstandDic";
                // Resident resources load only when the dictionary path initialises successfully;
                // failures are logged, not thrown.
                if(SMSUnderstand.initialWithDicPath(data_path)){
                    SMSUnderstand.loadResourceForResident(key, "");
                }
            } catch (Exception e) {
                PALog.e(TAG, e.getMessage());
            }
        }
    }

    public static void unzipFiles(Context context) {
        unzip_path = context.getDir("understand", Context.MODE_PRIVATE).getAbsolutePath();
        File root = new File(unzip_path);
        final File[] files = root.listFiles();
        long packageVersion = Util.getVersionCode(context, context.getPackageName());
        // Extraction is skipped only when the directory already has files and the stored version
        // equals the installed version code, e.g. both 120; an app update or an empty directory
        // triggers a fresh unpack.
        if (root.exists() && files != null && files.length > 0) {
            long understandVersion = Preference.getLong(context, PREFERENCES_UNDERSTAND_VERSION, 0);
            if (packageVersion == understandVersion)
                return;
        }

        root.mkdirs();
        ZipInputStream zis = null;
        try {
            InputStream is = context.getAssets().open(ZIP_ASSETS);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[4096];
            // Each entry is written under root, with directories created for directory entries;
            // existing files are overwritten.
            while ((ze = zis.getNextEntry()) != null) {
                File destFile = new File(root, ze.getName());
                if (ze.isDirectory()) {
                    destFile.mkdirs();
                } else {
                    destFile.createNewFile();
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(destFile);
                        int count;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one file.
                        while ((count = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                    } catch (IOException e) {
                        PALog.e(TAG, e.getMessage());
                        // Rethrown so that the outer catch stops extraction before the version is
                        // saved.
                        throw e;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                PALog.e(TAG, e.getMessage());
                            }
                        }
                    }
                }
            }
            // Saved only after every entry is written, so an interrupted unpack is retried on the
            // next call.
            Preference.setLong(context, PREFERENCES_UNDERSTAND_VERSION, packageVersion);
        } catch (IOException ex) {
            PALog.e(TAG, ex.getMessage());
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    PALog.e(TAG, e.getMessage());
                }
            }
        }
    }


    public static List<OntologyResults> getUnderstandMessageList(String address, String body, long time) {
        // Returns null for an empty address or body, and also when understand throws.
        if(!TextUtils.isEmpty(address) && !TextUtils.isEmpty(body)){
            List<OntologyResults> ontologys = null;
            SMSUnderstand nr = new SMSUnderstand(address, "");
            try {
                ontologys = nr.understand(body, time);
            } catch (Exception e){
                PALog.e(TAG,e.getMessage());
            }
            return ontologys;
        }
        return null;
    }

    public static void copyResults(SmsParse out, OntologyResults in) {
        if(in != null && out != null) {
            out.setActionID(in.getActionID());
            out.setCardID(in.getCardID());
            out.setFrameName(in.getOntologyName());

            List<AttrInfo> infos = in.getAttrInfos();
            HashMap<Integer, SmsParse.Item> map = new HashMap<>();
            // Items are keyed by attribute type, so a later AttrInfo with the same type replaces
            // an earlier one; null entries are skipped.
            for (AttrInfo i : infos) {
                if (i != null) {
                    SmsParse.Item item = new SmsParse.Item();
                    item.setValue(i.getValue());
                    item.setHas(i.getHas());
                    item.setEndPosition(i.getEndPosition());
                    item.setStartPosition(i.getStartPosition());
                    map.put(i.getType(), item);
                }
            }
            out.setItems(map);
        }
    }

    public static String getCardType(SmsParse msg) {
        // Looks up the type by card id with level 2 first, and falls back to the action id when
        // that gives an empty type.
        String type = SMSUnderstand.getOntologyActionConfig(msg.getCardID(), 2, "ontologytype");
        if (TextUtils.isEmpty(type)) {
            type = SMSUnderstand.getOntologyActionConfig(msg.getActionID(), "ontologytype");
        }
        return type;
    }

    /**
     * Returns null when there is no action ontology or it has no buttons. Otherwise it returns a
     * list of each button's non-empty attribute map, and that list may itself be empty.
     */
    public static List<HashMap> getCardButton(int mCardId){
        List<HashMap> ListMap = null;
        OntologyAction ontologyAction = SMSUnderstand.getActionOntology(mCardId, 2);
        if(ontologyAction != null){
            List<OntologyButton> buttonList = ontologyAction.getButtons();
            if(buttonList != null && !buttonList.isEmpty()) {
                ListMap = new ArrayList<>();
                for (int j = 0; j < buttonList.size(); j++) {
                    OntologyButton button = buttonList.get(j);
                    HashMap<String, String> map = button.getAttrs2Type();
                    if (map != null && map.size() > 0) {
                        ListMap.add(map);
                    }
                }
            }
        }
        return ListMap;
    }
}
