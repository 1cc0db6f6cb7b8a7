/*
 * Holds preset state for the whole process in static fields: flags written by the loader and the
 * load task, and express data parsed from a preset JSON. loadExpressInfo parses the JSON into
 * sExpressResponse, wraps each info in an ExpressEntry list, and keeps the first entry's phone.
 */
package app.preset;

import android.util.Log;

import com.google.gson.Gson;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.QueryAllResponse;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;

import java.util.ArrayList;

public final class PresetData {
    /**
     * These two flags are volatile, so a write on one thread is seen by reads on other threads;
     * the three fields below are not volatile.
     */
    public static volatile boolean isPreset;
    public static volatile boolean isPresetDataLoaded;
    public static ArrayList sExpressEntryList;
    public static QueryAllResponse sExpressResponse;
    public static String sExpressPhone;

    public static void loadExpressInfo(String json, Gson gson) {
        // The response is stored before it is checked. A parse that yields null, or a response
        // without infos, still replaces the previous response, while the entry list and phone keep
        // their earlier values.
        sExpressResponse = gson.fromJson(json, QueryAllResponse.class);
        QueryAllResponse queryAllResponse = sExpressResponse;
        if (queryAllResponse == null || queryAllResponse.infos == null) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("PresetDataManager", "loadExpressInfo : sExpressResponse == null || sExpressResponse.infos == null");
            return;
        }
        ArrayList entryList = new ArrayList();
        for (ExpressInfo expressInfo : sExpressResponse.infos) {
            entryList.add(new ExpressEntry(expressInfo));
        }
        sExpressEntryList = entryList;
        if (CommonUtils.isListEmpty(entryList)) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("PresetDataManager", "loadExpressInfo : sExpressEntryList == null || sExpressEntryList is empty");
        } else {
            // Only the first entry's phone is kept; an empty list leaves any earlier phone in
            // place.
            sExpressPhone = ((ExpressEntry) sExpressEntryList.get(0)).phone;
        }
    }
}
