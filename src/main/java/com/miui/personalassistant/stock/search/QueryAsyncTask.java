/*
 * Runs one stock search on a background thread through StockRequestHelper, limited to 10 results,
 * and hands the list to a listener on the main thread. A null or empty list goes to onFail, any
 * other list to onSuccess.
 */
package com.miui.personalassistant.stock.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.model.Stock;
import com.miui.personalassistant.stock.request.StockRequestHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class QueryAsyncTask extends AsyncTask<Void, Void, List<Stock>> {
    private static final int SEARCH_RESULT_MAX_SIZE = 10;
    public static final String TAG = "QueryAsyncTask";
    private Context mContext;

    public interface OnSearchCompleted {
        void onFail();

        void onSuccess(List<Stock> stocks);
    }

    /**
     * Held weakly so a pending search does not keep the listener alive. If it has been collected,
     * the result is logged and dropped.
     */
    private WeakReference<OnSearchCompleted> mListenerRef;
    private String mQuery;

    public QueryAsyncTask(Context context, String query, OnSearchCompleted listener) {
        mQuery = query;
        mContext = context.getApplicationContext();
        mListenerRef = new WeakReference<>(listener);
    }

    @Override
    protected List<Stock> doInBackground(Void... params) {
        // A null or empty query makes no request, and the null result then reaches onFail.
        if (!TextUtils.isEmpty(mQuery)) {
            return StockRequestHelper.requestSearch(mContext, mQuery, SEARCH_RESULT_MAX_SIZE);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<Stock> stocks) {
        if (mListenerRef == null || mListenerRef.get() == null) {
            PALog.w(TAG, "mListenerRef is null.");
            return;
        }
        // An empty list counts as a failure, so onSuccess only ever receives at least one stock.
        if (stocks == null || stocks.size() < 1) {
            mListenerRef.get().onFail();
        } else {
            mListenerRef.get().onSuccess(stocks);
        }
    }
}
