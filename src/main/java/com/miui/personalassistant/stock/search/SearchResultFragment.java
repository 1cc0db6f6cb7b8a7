/*
 * Shows stock search results. Each input update cancels the running query, shows the searching
 * view and starts a new QueryAsyncTask, and its listener then switches between the result list and
 * the failed view. A connectivity receiver, registered in onCreateView and unregistered in
 * onDestroy, swaps the content for a network-unavailable view. When hosted by SearchActivity, it
 * adds a delete icon to the search container that clears the input text, and onResume reruns the
 * search for any text still in the field.
 */
package com.miui.personalassistant.stock.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.model.Stock;
import com.miui.personalassistant.util.DisplayUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.List;

import miuix.search.ResultFragment;

public class SearchResultFragment extends ResultFragment {
    private static final String TAG = "SearchResultFragment";
    private RecyclerView mSearchResultList;
    private SearchAdapter mSearchAdapter;

    private QueryAsyncTask mQueryAsyncTask;
    private View mNetworkDisconnect;
    private View mContent;

    /**
     * Set only when the context is a SearchActivity. Otherwise no delete icon is created and no
     * input is hooked up.
     */
    private SearchActivity mSearchActivity;
    private View mSearching;
    private View mSearchFailed;
    private ImageView mDelete;
    private NetworkStatusReceiver mNetworkStatusReceiver;
    private EditText mEditText;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        if (mContext instanceof SearchActivity) {
            mSearchActivity = (SearchActivity) mContext;
        }
        View root = inflater.inflate(R.layout.app_stock_search_result, container, false);
        // The guard keeps a recreated view from registering a second receiver, so the single
        // unregister in onDestroy matches.
        if (mNetworkStatusReceiver == null) {
            mNetworkStatusReceiver = new NetworkStatusReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkStatusReceiver, intentFilter);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchResultList = view.findViewById(com.miui.personalassistant.R.id.recycler_view);
        // The context here is the activity, so the adapter keeps a weak reference to it for
        // opening detail pages.
        mSearchAdapter = new SearchAdapter(mContext, DisplayUtil.needForceDark(mContext));

        mSearchResultList.setLayoutManager(new LinearLayoutManager(mContext));
        mSearchResultList.setAdapter(mSearchAdapter);
        mNetworkDisconnect = view.findViewById(R.id.network_unavailable);
        mSearching = view.findViewById(R.id.searching);
        mSearchFailed = view.findViewById(R.id.search_fail);
        mContent = view.findViewById(com.miui.personalassistant.R.id.content);
        // delete
        try {
            if (mSearchActivity != null) {
                LinearLayout linearLayout = mSearchActivity.findViewById(com.miui.personalassistant.R.id.search_container);
                // Kept across view recreation, so the icon is added to the container only once.
                if (mDelete == null) {
                    mDelete = new ImageView(mContext);
                    mDelete.setImageResource(R.drawable.app_stock_icon_delete);
                    linearLayout.addView(mDelete);
                }
                View input = linearLayout.findViewById(android.R.id.input);
                if (input instanceof EditText) {
                    mEditText = (EditText) input;
                    mEditText.setTypeface(Typeface.DEFAULT_BOLD);
                    // Clearing the text fires onTextChanged with empty text, and that hides the
                    // icon.
                    mDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEditText.setText("");
                        }
                    });
                    mEditText.addTextChangedListener(mSearchInputWatcher);
                }
            }
        } catch (Exception e) {
            PALog.d(TAG, "OnViewCreated: " + e.getMessage());
        }
    }

    @Override
    public void onInputUpdate(CharSequence query, boolean fromUser) {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so an older query
        // cannot overwrite newer results.
        if (mQueryAsyncTask != null) {
            mQueryAsyncTask.cancel(true);
            mSearchFailed.setVisibility(View.GONE);
            mSearchResultList.setVisibility(View.GONE);
        }
        mDelete.setVisibility(View.VISIBLE);
        mSearching.setVisibility(View.VISIBLE);
        // An empty query also runs. QueryAsyncTask returns null for it, so the failed view
        // appears.
        doSearch(query.toString());
    }

    @Override
    public void onActionSearch(CharSequence query) {
    }

    /**
     * Shows either the content or the network-unavailable view, never both.
     */
    private void onNetworkConnected(boolean connect) {
        if (connect) {
            mContent.setVisibility(View.VISIBLE);
            mNetworkDisconnect.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.GONE);
            mNetworkDisconnect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mNetworkStatusReceiver);
    }

    private class NetworkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The connectivity check runs off the main thread, and its result is posted back
            // because views may only be changed on the main thread.
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final boolean connect = NetworkUtils.isNetWorkConnected(mContext);
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onNetworkConnected(connect);
                        }
                    });
                }
            });
        }
    }

    private QueryAsyncTask.OnSearchCompleted mSearchListener = new QueryAsyncTask.OnSearchCompleted() {
        @Override
        public void onSuccess(List<Stock> stocks) {
            // The list is shown and filled only when there are stocks. The failed and searching
            // views are hidden in either case.
            if (stocks.size() > 0) {
                mSearchResultList.setVisibility(View.VISIBLE);
                mSearchAdapter.setStocks(stocks);
            }

            mSearchFailed.setVisibility(View.GONE);
            mSearching.setVisibility(View.GONE);
        }

        @Override
        public void onFail() {
            // Emptying the adapter keeps rows from a previous query from showing under the failed
            // view.
            mSearchAdapter.setStocks(null);
            mSearchFailed.setVisibility(View.VISIBLE);
            mSearching.setVisibility(View.GONE);
            mSearchResultList.setVisibility(View.GONE);
        }
    };

    /**
     * Each call replaces mQueryAsyncTask, so only the latest task can be cancelled. execute uses
     * AsyncTask's default serial executor, so tasks run one at a time.
     */
    public void doSearch(String query) {
        mQueryAsyncTask = new QueryAsyncTask(mContext, query, mSearchListener);
        mQueryAsyncTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerunning the search rebuilds the rows, which recomputes their added state from the
        // saved stocks.
        if (mEditText != null && mEditText.getText() != null) {
            String text = mEditText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                doSearch(text);
            } else {
                mDelete.setVisibility(View.GONE);
            }
        }
    }

    private TextWatcher mSearchInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This only hides the icon. onInputUpdate makes it visible again.
            if (TextUtils.isEmpty(s)) {
                mDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
