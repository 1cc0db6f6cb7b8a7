/*
 * Connects the express card to the personal-assistant provider at Assistant2Contract.URI. The
 * provider methods handle auth checks, refresh requests, write-backs and icon lookups. A content
 * observer on the express cache does the read side: each change runs in the background, loads and
 * sorts the last MAX_DAYS of entries, builds a title and a list of at most three rows, and
 * attaches icon URLs. The result is then posted to the main thread and delivered to the listener,
 * which is held only weakly. Callers must register the observer for updates to arrive.
 */
package com.miui.home.launcher.assistant.transition.service.express;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseItem;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.Constants;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.db.Cache;
import com.miui.personalassistant.express.util.PersonalAssistantUtil;
import com.miui.personalassistant.provider.assistant.Assistant2Contract;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressItem implements BaseItem {

    private static final String TAG = "Express:Item";

    private Context mContext;
    /**
     * Held weakly so neither this item nor its observer keeps the card view alive.
     */
    private WeakReference<ExpressUpdateListener> mListenerReference;

    /**
     * Makes registerContentObserver and unregisterContentObserver idempotent, so overlapping
     * lifecycle callbacks do not register the observer twice.
     */
    private boolean registerObserver;
    private ExpressContentObserver mContentObserver;
    /**
     * new Handler() binds to the looper of the constructing thread, and the observer's onChange is
     * delivered there.
     */
    private Handler mHandler = new Handler();

    public ExpressItem(Context context, ExpressUpdateListener listener) {
        mContext = context;
        mListenerReference = new WeakReference<>(listener);
    }

    /**
     * Only entries from this many days back are read from the cache.
     */
    private static final int MAX_DAYS = 30;
    /**
     * 8000 ms between refresh requests.
     */
    private static final long REQUEST_TIME_INTERVAL = 1000 * 8;
    /**
     * Starts at 0, so the first updateExpress call always sends a request.
     */
    private long mLastRequestTime;

    public boolean isAuth() {
        // Returns false when the provider gives no bundle or the bundle lacks "is_auth".
        Bundle bundle = mContext.getContentResolver().call(Assistant2Contract.URI, "get_express_auth", null, null);
        if (bundle != null) {
            return bundle.getBoolean("is_auth", false);
        }
        return false;
    }

    public void updateExpress() {
        // Request a refresh at most once per REQUEST_TIME_INTERVAL.
        if (shouldUpdate(mLastRequestTime)) {
            mContext.getContentResolver().call(Assistant2Contract.URI, "get_express_all", null, null);
            mLastRequestTime = System.currentTimeMillis();
        }

    }

    private boolean shouldUpdate(long mLastRequestTime) {
        // The absolute difference also counts a clock that moved backwards. Example: last request
        // at 10,000 ms, now 17,000 gives 7,000, which is not more than 8,000, so no request; at
        // 18,001 a request is sent. The parameter shadows the field but holds the same value.
        return Math.abs(System.currentTimeMillis() - mLastRequestTime) > REQUEST_TIME_INTERVAL ? true : false;
    }

    public void updateExpress(ExpressEntry expressEntry) {
        // The entry is sent as JSON under the "express" key.
        Bundle bundle = new Bundle();
        bundle.putString("express", JSON.toJSONString(expressEntry));
        mContext.getContentResolver().call(Assistant2Contract.URI, "set_express_data", null, bundle);
    }

    public void registerContentObserver() {
        if (!registerObserver) {
            PALog.i(TAG, "registerContentObserver: ");
            // The observer is created once and reused across registrations; notifyForDescendants
            // is true, so changes to child URIs of the cache also trigger it.
            if (mContentObserver == null) {
                mContentObserver = new ExpressContentObserver(mContext, mHandler, mListenerReference);
            }
            mContext.getContentResolver().registerContentObserver(Constants.Cache.CONTENT_URI, true, mContentObserver);
            registerObserver = true;
        }
    }

    public void unregisterContentObserver() {
        if (registerObserver) {
            PALog.i(TAG, "unregisterContentObserver: ");
            if (mContentObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            }
            registerObserver = false;
        }
    }

    @Override
    public Object queryItem(String contextInfo, int triggerState) {
        return null;
    }

    interface ExpressUpdateListener {
        void update(List<ExpressEntry> list, String title);
    }

    /**
     * Rebuilds the card's list whenever the express cache changes and pushes it to the listener.
     */
    static class ExpressContentObserver extends ContentObserver {

        private Context mContext;
        private WeakReference<ExpressUpdateListener> mReference;
        /**
         * Company code to icon URL, fetched once and kept across changes; if the fetch gives null,
         * it is tried again on a later change.
         */
        private Map<String, String> mIconUrl;
        private List<ExpressEntry> mExpressList;

        public ExpressContentObserver(Context context, Handler handler, WeakReference<ExpressUpdateListener> listenerWeakReference) {
            super(handler);
            mContext = context;
            mReference = listenerWeakReference;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Provider and cache reads run off the observer's thread; only the final update goes
            // back to the main thread.
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    mExpressList = fetchExpressList();
                    // Icons are fetched only once some entries exist, which avoids a provider call
                    // while the list is empty.
                    if (mIconUrl == null && mExpressList.size() > 0) {
                        mIconUrl = fetchIcons();
                    }
                    // The title is counted over the full sorted list, not just the three rows that
                    // are shown.
                    String title = setupCardTitle(mExpressList);
                    final List<ExpressEntry> entries = setupExpressList(mExpressList);
                    setupIcons(entries);
                    PALog.d(TAG, "onChange: title = " + title + ", " + entries);
                    updateView(entries, title);
                }
            });
        }

        private List<ExpressEntry> fetchExpressList() {
            List<ExpressEntry> expressEntries = Cache.getLatestExpressList(mContext, MAX_DAYS);
            PersonalAssistantUtil.sortExpressEntries(expressEntries);
            return expressEntries;
        }

        private Map<String, String> fetchIcons() {
            // The "icons" string is parsed as a JSON array of objects and maps each cpCode to its
            // pic. If two objects share a cpCode, the later one wins; with no bundle or no array
            // the result is null.
            Bundle result = mContext.getContentResolver().call(Assistant2Contract.URI, "get_express_icons", null, null);
            Map<String, String> iconUrl = null;
            if (result != null) {
                JSONArray icons = JSON.parseArray(result.getString("icons"));
                if (icons != null) {
                    iconUrl = new HashMap<>();
                    JSONObject jsonObject;
                    for (int i = 0; i < icons.size(); i++) {
                        jsonObject = icons.getJSONObject(i);
                        iconUrl.put(jsonObject.getString("cpCode"), jsonObject.getString("pic"));
                    }
                }
            }
            return iconUrl;
        }

        // Keeps at most three entries; signed ones only if updated today.
        private List<ExpressEntry> setupExpressList(List<ExpressEntry> expressEntries) {
            if (expressEntries == null) {
                return null;
            }
            List<ExpressEntry> list = new ArrayList<>();
            for (ExpressEntry entry : expressEntries) {
                // State -1 entries are never shown and do not count toward the three.
                if (entry.getState() == -1) {
                    continue;
                }

                // For states of 107 and above, only the month and day of the latest time are
                // compared with now, not the year.
                if (entry.getState() < 107
                        || (entry.getState() >= 107 && TimeUtils.sameMonthAndDay(Long.parseLong(entry.getLatestTime()), System.currentTimeMillis()))) {
                    list.add(entry);
                } else {
                    continue;
                }

                if (list.size() == 3) {
                    break;
                }
            }
            return list;
        }

        private String setupCardTitle(List<ExpressEntry> expressEntries) {
            // The title starts as the empty title and changes only for a non-empty list. For
            // example, two entries on the way give the plural title with 2; entries with none on
            // the way give the second content title.
            String title = mContext.getResources().getString(R.string.app_express_empty_title);
            if (expressEntries != null && expressEntries.size() > 0) {
                int count = 0;
                for (ExpressEntry entry : expressEntries) {
                    if (entry.isOnTheWay()) {
                        count++;
                    }
                }

                if (count > 0) {
                    title = mContext.getResources().getQuantityString(R.plurals.app_express_content_title_1, count, count);
                } else {
                    title = mContext.getResources().getString(R.string.app_express_content_title_2);
                }
            }
            return title;
        }

        private void setupIcons(List<ExpressEntry> expressEntries) {
            // An entry whose company code is not in the map gets a null icon URL, which the
            // adapter shows as the default icon.
            if (expressEntries == null || mIconUrl == null) {
                return;
            }
            for (ExpressEntry entry : expressEntries) {
                entry.setIconUrl(mIconUrl.get(entry.getCompanyCode()));
            }
        }

        private void updateView(final List<ExpressEntry> expressEntries, final String title) {
            // If the listener has been collected by the time the post runs, the result is dropped.
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mReference != null) {
                        ExpressUpdateListener listener = mReference.get();
                        if (listener != null) {
                            PALog.i(TAG, "onChange: update");
                            listener.update(expressEntries, title);
                        }
                    }
                }
            });
        }
    }

}
