/*
 * Process-wide helper for express entries: deleting them, ordering them for display, and querying
 * the server for one entry's latest details. Deletions are remembered in ExpressPreferences as
 * order-number-to-time records and pruned by age. A deletion ends with a content provider call
 * that refreshes the express card on a background thread, while a successful query writes to Cache
 * and raises its change notification.
 */
package com.miui.personalassistant.express.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.RemoteRequestManager;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.MatchCompany;
import com.miui.personalassistant.express.bean.QuerySingleResponse;
import com.miui.personalassistant.express.db.Cache;
import com.miui.personalassistant.request.core.JSONRequest;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PersonalAssistantUtil {
    private static final String TAG = "PersonalAssistantUtil";
    /**
     * Holds the application context so the singleton never keeps an Activity alive.
     */
    private Context mContext;
    private static PersonalAssistantUtil sInstance;

    private PersonalAssistantUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context from the first
     * call is the one kept.
     */
    public static synchronized PersonalAssistantUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PersonalAssistantUtil(context);
        }
        return sInstance;
    }

    public void updateExpressCard() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Invokes the provider method with no argument or extras and ignores the returned
                // Bundle.
                mContext.getContentResolver().call(
                        Uri.parse("content://com.miui.personalassistant.AssistantProvider2"),
                        "get_express_all",
                        null, null);
            }
        });
    }

    public void deleteExpress(List<ExpressEntry> entries) {
        Map<String, Long> deletedExpress = ExpressPreferences.getDeletedExpress(mContext);
        for (ExpressEntry expressEntry : entries) {
            // Deletion times are keyed by order number, so deleting the same number again only
            // refreshes its time.
            deletedExpress.put(expressEntry.getOrderNumber(), System.currentTimeMillis());
            ExpressPreferences.setDeletedExpressInfo(mContext, expressEntry.getOrderNumber(),
                    expressEntry.getCompanyCode(), expressEntry.getProvider(), expressEntry.getState());
        }
        // The age check below uses an absolute difference, so records timed too far in the future
        // are dropped as well.
        Iterator<Map.Entry<String, Long>> iterator = deletedExpress.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            // drop records older than 30 days
            if (Math.abs(entry.getValue() - System.currentTimeMillis()) > 2592000000L) {
                iterator.remove();
            }
        }
        // One save after the loop covers all entries and the pruning together.
        ExpressPreferences.setDeletedExpress(mContext, deletedExpress);
        PALog.d(TAG, "deleteExpress: " + deletedExpress);
        updateExpressCard();
    }

    /**
     * Wraps the single entry so both paths share the record, prune and refresh steps.
     */
    public void deleteExpress(ExpressEntry expressEntry) {
        List<ExpressEntry> entries = new ArrayList<>();
        entries.add(expressEntry);
        deleteExpress(entries);
    }

    public static void sortExpressEntries(List<ExpressEntry> expressEntryList) {
        // Orders by state rank ascending, then by latest time descending so the newest entry comes
        // first within a rank.
        Collections.sort(expressEntryList, (a, b) -> {
            int aState = state2Order(a.getState());
            int bState = state2Order(b.getState());
            if (aState != bState) {
                return aState < bState ? -1 : 1;
            } else {
                // Latest time must be a numeric string; parseLong throws NumberFormatException
                // otherwise, which aborts the whole sort.
                long aTime = Long.parseLong(a.getLatestTime());
                long bTime = Long.parseLong(b.getLatestTime());
                return bTime > aTime ? 1 : (bTime < aTime ? -1 : 0);
            }
        });
    }

    // Sort rank of an express state; lower ranks come first.
    private static int state2Order(int state) {
        // Example: 105 ranks 0 and sorts first; 109 ranks 1 although it is above 107; other states
        // below 107 also rank 1, and 107 and above rank 2.
        switch (state) {
            case 109:
                return 1;
            case 105:
                return 0;
        }
        return state < 107 ? 1 : 2;
    }

    public void requestRemoteExpressInfo(ExpressEntry orderInfoEntry) {
        JSONRequest jsonRequest = RemoteRequestManager.getExpressQueryRequest(mContext, orderInfoEntry);
        // Only status 0 is treated as success; any other status just logs a warning.
        final int statusCode = jsonRequest.getStatus();
        PALog.d(TAG, "requestRemoteExpressInfo: code = " + statusCode);

        // Saved before the response is parsed, because a replacement entry built from the server
        // data must carry the same source.
        String currentSource = orderInfoEntry.getSource();
        if (statusCode == 0) {
            PALog.d(TAG, "requestRemoteExpressInfo: " + jsonRequest.getData());
            QuerySingleResponse singleResponse = JSON.parseObject(jsonRequest.getData(), QuerySingleResponse.class);
            List<MatchCompany> matchCompanyList = singleResponse.getMatchCompany();
            // With no matched company nothing is cached and the local entry is left as is.
            if (matchCompanyList==null || matchCompanyList.isEmpty()) {
                PALog.w(TAG, "requestRemoteExpressInfo: no match result");
                return;
            }
            // The server info replaces the local entry only on exactly one match; with several
            // matches the original entry is kept and may still be cached below.
            if(matchCompanyList.size() == 1) {
                ExpressInfo expressInfo = singleResponse.getInfo();
                if (expressInfo != null) {
                    orderInfoEntry = new ExpressEntry(expressInfo);
                    orderInfoEntry.setSource(currentSource);
                }
            }else{
                PALog.i(TAG, "requestRemoteExpressInfo: multi express company matched");
            }
            // Validated whether or not it was replaced, so an entry without a company code or
            // order number is never stored.
            if (isValidExpress(orderInfoEntry)) {
                PALog.d(TAG, "Express update ---- from PA.");
                Cache.putExpressEntry(mContext, orderInfoEntry);
                Cache.notifyDataChanged(mContext);
            }
        } else {
            PALog.w(TAG, "requestRemoteExpressInfo: Express query failed!");
        }
    }

    public static boolean isValidExpress(ExpressEntry expressEntry) {
        // Example: an entry with company code OTHER and a valid order number is rejected.
        return (expressEntry != null && !TextUtils.isEmpty(expressEntry.getCompanyCode())
                && !TextUtils.isEmpty(expressEntry.getOrderNumber()) && !TextUtils.equals(expressEntry.getCompanyCode(), "OTHER") );
    }
}
