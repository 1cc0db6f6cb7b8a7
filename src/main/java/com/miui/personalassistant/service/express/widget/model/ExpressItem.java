/*
 * Supplies the express widget with its data: the shipments shown on the card, their company icons,
 * and a count-based title for a state. getDisplayList reads the last MAX_DAYS days of entries from
 * Cache. It filters and orders them by the server's cached order-number list, or by local rules
 * when that list is absent. It then attaches icon URLs fetched once from ExpressRepository and
 * kept in mIconUrl. getExpressWidgetListTitle counts entries, or preset entries when preset data
 * is ready, and picks string resources from the state's StateStringIds. The remaining methods pass
 * auth checks, refreshes and saves on to ExpressRepository and ExpressRequestManager.
 */
package com.miui.personalassistant.service.express.widget.model;

import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.list.menu.PickerNavRunnable;
import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressState;
import com.miui.personalassistant.service.express.db.Cache;
import com.miui.personalassistant.service.express.util.TimeUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.preset.PresetData;
import app.preset.PresetUtil;
import app.task2.TaskScheduler;

public class ExpressItem {
    private static final String TAG = "Express:Item";
    /**
     * Window in days passed to Cache.getLatestExpressList by both the display list and the count,
     * so both work from the same entries.
     */
    private static final int MAX_DAYS = 30;
    private static final long REQUEST_TIME_INTERVAL = 8000;

    private Context mContext;
    /**
     * Last list returned by getDisplayList; setupIcons writes icon URLs into these same entry
     * objects.
     */
    private List<ExpressEntry> mDisplayedList;
    /**
     * Full cache read from the latest fetchDisplayedList call, before any filtering.
     */
    private List<ExpressEntry> mTotalList;
    /**
     * Company code to icon URL, filled by the first getDisplayList call that has a non-empty list;
     * it stays null if parsing failed, so the fetch is tried again on the next call.
     */
    private Map<String, String> mIconUrl;

    public ExpressItem(Context context) {
        mContext = context;
    }

    /**
     * When the server cache exists, it alone decides which entries appear and in what order. Each
     * order number is matched to the first cached entry with that number, kept if isDisplayOnCard,
     * and counted as missing if nothing matches. This path has no cap of three, and a repeated
     * order number adds the same entry again. Example: server [B, X, A] with cache [A shown, B
     * hidden] gives [A], with matched=2, hiddenByShow=1 and missing=1.
     */
    private List<ExpressEntry> fetchDisplayedList() {
        List<ExpressEntry> totalList = Cache.getLatestExpressList(mContext, MAX_DAYS);
        mTotalList = totalList;

        List<String> displayOrderNumList = Cache.getServerCache(mContext);
        if (displayOrderNumList == null) {
            Log.i(TAG, "fetchDisplayedList: branch=localFallback, total=" + totalList.size()
                    + ", serverCache=null");
            // Without a server list, setupExpressList picks up to three entries in cache order by
            // local rules.
            return setupExpressList(totalList);
        } else {
            Log.i(TAG, "fetchDisplayedList: branch=serverCache, total=" + totalList.size()
                    + ", serverCache=" + displayOrderNumList.size());
            List<ExpressEntry> expressList = new ArrayList<>();
            List<ExpressEntry> hiddenByShowList = new ArrayList<>();
            int missing = 0;
            int matched = 0;
            for (String orderNum : displayOrderNumList) {
                boolean found = false;
                for (ExpressEntry express : totalList) {
                    if (TextUtils.equals(orderNum, express.getOrderNumber())) {
                        found = true;
                        matched++;
                        boolean show = express.isDisplayOnCard();
                        if (show) {
                            expressList.add(express);
                        } else {
                            hiddenByShowList.add(express);
                        }
                        break;
                    }
                }
                if (!found) {
                    missing++;
                }
            }
            Log.i(TAG, "fetchDisplayedList: matched=" + matched
                    + ", hiddenByShow=" + hiddenByShowList.size()
                    + ", missing=" + missing
                    + ", cardCandidates=" + expressList.size());
            return expressList;
        }
    }

    /**
     * Expects a JSON array of objects, each holding cpCode and pic. A failure before the map is
     * created returns null; a failure partway through, such as a missing key, returns the entries
     * read before it.
     */
    private Map<String, String> fetchIcons() {
        String icons = ExpressRepository.getInstance(mContext).getCompanyIcons();
        Map<String, String> iconUrlMap = null;

        try {
            JSONArray companyArray = new JSONArray(icons);
            iconUrlMap = new HashMap<>();
            for (int i = 0; i < companyArray.length(); i++){
                JSONObject object = companyArray.getJSONObject(i);
                iconUrlMap.put(object.getString("cpCode"), object.getString("pic"));
            }
        } catch (Exception e) {
            Log.e(TAG, "fetchIcons", e);
        }

        Log.i(TAG, "fetchIcons, icons: " + iconUrlMap);
        return iconUrlMap;
    }

    /**
     * Counts distinct order numbers in the cache that have the given state, added on top of sum.
     * States 101 to 104 form one group, so asking for any of them counts entries in all four.
     * Example: state 102 with entries A(101), B(104), A(103), C(105) counts A and B once each, so
     * a sum of 0 returns 2.
     */
    private int getExpressCount(int state, int sum) {
        List<ExpressEntry> totalList = Cache.getLatestExpressList(mContext, MAX_DAYS);
        // An empty list is only logged, and the count then stays at sum.
        if (CommonUtils.isListEmpty(totalList)) {
            Log.i(TAG, "Express related information is not stored locally.");
        }
        Set<String> orderNumSet = new HashSet<>();
        switch (state) {
            case 101:
            case 103:
            case 102:
            case 104: {
                for (ExpressEntry express : totalList) {
                    if (express.getState() == 101
                            || express.getState() == 103
                            || express.getState() == 102
                            || express.getState() == 104) {
                        // HashSet.add returns false for an order number already counted, so
                        // several entries for one shipment add one.
                        if (orderNumSet.add(express.getOrderNumber())) {
                            sum++;
                        }
                    }
                }
                break;
            }
            default: {
                for (ExpressEntry express : totalList) {
                    if (express.getState() == state) {
                        if (orderNumSet.add(express.getOrderNumber())) {
                            sum++;
                        }
                    }
                }
                break;
            }
        }
        return sum;
    }

    private int getPresetExpressCount() {
        ArrayList<?> expressEntries = PresetData.sExpressEntryList;
        if (expressEntries != null) {
            return expressEntries.size();
        }
        return 0;
    }

    /**
     * Walks the list in order and skips two kinds of entry: state -1, and state 107 or above whose
     * latest time TimeUtils.sameMonthAndDay says does not match now. It stops once three entries
     * are kept, so the skip counters cover only entries seen before that limit. Example: states
     * [-1, 107 from another day, 101, 102, 103, 104] yield the 101, 102 and 103 entries with both
     * counters at 1; the 104 entry is never read.
     */
    private List<ExpressEntry> setupExpressList(List<ExpressEntry> list) {
        Log.i(TAG, "setupExpressList");
        if (list == null) {
            return null;
        }
        int nonCardCount = 0;
        int nonCardByStateCount = 0;
        List<ExpressEntry> filtered = new ArrayList<>();
        for (ExpressEntry express : list) {
            if (express.getState() == -1) {
                nonCardCount++;
            } else if (express.getState() >= 107
                    && !TimeUtils.sameMonthAndDay(Long.parseLong(express.getLatestTime()),
                            System.currentTimeMillis())) {
                nonCardByStateCount++;
            } else {
                filtered.add(express);
                if (filtered.size() >= 3) {
                    break;
                }
            }
        }
        Log.i(TAG, "setupExpressList: total=" + list.size()
                + ", unknownBeforeLimit=" + nonCardCount
                + ", expiredStateBeforeLimit=" + nonCardByStateCount
                + ", cardCandidates=" + filtered.size());
        return filtered;
    }

    /**
     * Overwrites each entry's icon URL, setting null for a company code the map lacks.
     */
    private void setupIcons(List<ExpressEntry> list){
        if (list == null || mIconUrl == null) {
            Log.w(TAG, "setupIcons, list == null || mIconUrl == null");
            return;
        }
        for (ExpressEntry e : list) {
            e.setIconUrl(mIconUrl.get(e.getCompanyCode()));
        }
        Log.i(TAG, "setupIcons");
    }

    /**
     * Clears the Binder calling identity so the cache and repository reads run as this process
     * rather than as the remote caller, and restores it before returning.
     */
    public List<ExpressEntry> getDisplayList() {
        long ident = Binder.clearCallingIdentity();

        List<ExpressEntry> list = fetchDisplayedList();
        mDisplayedList = list;

        // Icons are requested once and then reused; an empty list skips the request, so it happens
        // later when entries exist.
        if (mIconUrl == null && !list.isEmpty()) {
            mIconUrl = fetchIcons();
        }
        setupIcons(list);

        Binder.restoreCallingIdentity(ident);
        Log.i(TAG, "getDisplayList");
        return mDisplayedList;
    }

    /**
     * When preset data is ready, the size of the preset list replaces the real count, and state
     * then affects only the strings. Returns null for a state that ExpressState.valueOf does not
     * know.
     */
    public WidgetListTitle getExpressWidgetListTitle(Context context, int state, int displayStyle) {
        DebugLog.d(TAG, "getExpressWidgetSubTitle()");
        int count = PresetUtil.isPresetReady() ? getPresetExpressCount() : getExpressCount(state, 0);
        Log.i(TAG, "getExpressWidgetListTitle: state=" + state + ", count=" + count
                + ", widgetStyle=" + displayStyle);

        ExpressState viewType = ExpressState.valueOf(state);
        if (viewType == null) {
            Log.e(TAG, "Unknown state: " + state);
            return null;
        }

        StateStringIds stringIds = viewType.getStringIds();
        WidgetListTitle title;
        // Style 2 uses one combined plural string when the state defines one, and a
        // mediumPluralRes of 0 means it defines none. Every other case falls back to a status
        // string plus the shared total-count plural. Example: a count of 2 is passed both as the
        // quantity that picks the plural form and as the format argument.
        if (displayStyle == 2) {
            if (stringIds.mediumPluralRes != 0) {
                String subTitle = context.getResources().getQuantityString(
                        stringIds.mediumPluralRes, count, count);
                title = new WidgetListTitle(subTitle, null, null);
            } else {
                title = new WidgetListTitle(null, context.getResources()
                        .getString(stringIds.smallStringRes),
                        context.getResources().getQuantityString(
                                R.plurals.pa_express_widget_list_panel_subtitle_total, count, count));
            }
        } else {
            title = new WidgetListTitle(null, context.getResources()
                    .getString(stringIds.smallStringRes),
                    context.getResources().getQuantityString(
                            R.plurals.pa_express_widget_list_panel_subtitle_total, count, count));
        }
        DebugLog.d(TAG, "getExpressWidgetListTitle() return = " + title);
        return title;
    }

    public boolean isAuth() {
        boolean isAuth = ExpressRepository.getInstance(mContext).isExpressAuth();
        Log.i(TAG, "isAuth: " + isAuth);
        return isAuth;
    }

    public void tryExecuteBoundsInDeviceSync() {
        Log.i(TAG, "tryExecuteBoundsInDeviceSync");
        ExpressRequestManager.tryExecuteBoundsInDeviceSync(mContext);
    }

    public void updateExpress(int autoAuthRetryTimes) {
        Log.i(TAG, "updateExpress");
        ExpressRepository repository = ExpressRepository.getInstance(mContext);
        // Schedules a PickerNavRunnable on TaskScheduler, then calls requestExpressAllSync on the
        // calling thread.
        TaskScheduler.execute(new PickerNavRunnable(repository, 1));
        repository.requestExpressAllSync(autoAuthRetryTimes);
    }

    public void updateExpress(ExpressEntry express) {
        Log.i(TAG, "updateExpress, express2");
        // The entry is serialized with the shared Gson instance and handed to the repository as
        // JSON.
        ExpressRepository.getInstance(mContext).saveExpress(JsonUtils.gson.toJson(express));
    }
    
    /**
     * Built only inside ExpressItem, in one of two shapes: combinedLabel alone, or statusLabel
     * with countLabel and a null combinedLabel.
     */
    public static final class WidgetListTitle {
        @Nullable
        public final String combinedLabel;
        @Nullable
        public final String statusLabel;
        @Nullable
        public final String countLabel;

        private WidgetListTitle(@Nullable String combinedLabel, @Nullable String statusLabel, @Nullable String countLabel) {
            this.combinedLabel = combinedLabel;
            this.statusLabel = statusLabel;
            this.countLabel = countLabel;
        }

        @Override
        public String toString() {
            return "WidgetListTitle{" +
                    "combinedLabel='" + combinedLabel + '\'' +
                    ", statusLabel='" + statusLabel + '\'' +
                    ", countLabel='" + countLabel + '\'' +
                    '}';
        }
    }

    /**
     * Resource ids one state adds to the title; a mediumPluralRes of 0 means the state has no
     * combined plural.
     */
    public static class StateStringIds {
        @PluralsRes
        final int mediumPluralRes;
        @StringRes
        final int smallStringRes;

        public StateStringIds(@PluralsRes int mediumPluralRes, @StringRes int smallStringRes) {
            this.mediumPluralRes = mediumPluralRes;
            this.smallStringRes = smallStringRes;
        }
    }
}
