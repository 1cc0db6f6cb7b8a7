/*
 * Stores the user's preferred transport mode as a string under the "tran_mode" preference and
 * turns it into a localized display name. When the class loads, a static table is filled from the
 * application context, mapping indices 0 to 3 to the drive, transit, bicycle and walk strings.
 * getPrefSaveMode parses the stored value, and getPrefModeString looks it up in that table or
 * falls back to a no-settings string.
 */
package com.miui.personalassistant.ui.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Preference;

public class PrefModel {
    /**
     * Keys run from 0 with no gaps, so size() (4) also serves as the bound on valid indices.
     */
    public final static SparseArray<String> sNameArray;
    static {
        sNameArray = new SparseArray<>();
        sNameArray.put(0, Application.getAppContext().
                getString(R.string.drive));
        sNameArray.put(1, Application.getAppContext().
                getString(R.string.transit_subway));
        sNameArray.put(2, Application.getAppContext().
                getString(R.string.bicycle));
        sNameArray.put(3, Application.getAppContext().
                getString(R.string.walk));
    };
    private static final String TAG = "PrefModel";
    private PrefModel() {
    }

    /**
     * Returns -1 when nothing is stored, when the text is not a number (the NumberFormatException
     * is logged), or when the parsed value exceeds the table size. For example, a stored "2"
     * yields 2 and "abc" yields -1.
     */
    public static int getPrefSaveMode(Context context) {
        String stringToSave = Preference.getString(context, "tran_mode", null);
        int savedMode = -1;
        if (!TextUtils.isEmpty(stringToSave)) {
            try {
                int mode = Integer.parseInt(stringToSave);
                if (mode <= sNameArray.size()) {
                    savedMode = mode;
                }
            } catch (NumberFormatException e) {
                PALog.e(TAG, " NumberFormatException:" + e);
            }
        }
        return savedMode;
    }

    /**
     * Writes the string as given; the value is only parsed and checked when getPrefSaveMode reads
     * it.
     */
    public static void setPrefSaveMode(Context context, String model) {
        Preference.setString(context, "tran_mode", model);
    }

    /**
     * Only values from 0 to size()-1 pick a name, so any other result, including -1, shows the
     * no-settings string. A stored "3" gives the walk string.
     */
    public static String getPrefModeString(Context context) {
        int mode = getPrefSaveMode(context);
        String des;
        if (mode >= 0 && mode < sNameArray.size())
            des = sNameArray.get(mode);
        else
            des = Application.getAppContext().getString(R.string.no_settings);
        return des;
    }
}
