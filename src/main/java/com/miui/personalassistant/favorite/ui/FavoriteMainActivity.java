/*
 * Shows the saved favorites list and offers to save a link found on the clipboard. After each
 * start, the first time the window gains focus, a background task takes the first http string from
 * the clipboard. Unless it equals the last saved link, it reveals a lazily inflated header showing
 * that link with an add button. Tapping add runs a second task that asks the server to parse the
 * link, falls back to a bare record, inserts it, remembers it as the last saved link and clears
 * the clipboard. The loading, editing, deleting and analytics hooks are overrides for the base
 * list activity, which owns the reload flag and the visibility state.
 */
package com.miui.personalassistant.favorite.ui;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.adapter.BaseCheckableAdapter;
import com.miui.personalassistant.favorite.adapter.FavoriteMainListAdapter;
import com.miui.personalassistant.favorite.module.DataHolder;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.favorite.provider.FavoriteDao;
import com.miui.personalassistant.favorite.request.HttpRequest;
import com.miui.personalassistant.favorite.service.DeleteService;
import com.miui.personalassistant.favorite.util.ClipUtil;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.favorite.util.FavoriteUtil;
import com.miui.personalassistant.favorite.util.RegexUtil;
import com.miui.personalassistant.favorite.util.ValueUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 超时空收藏册主界面
 */
public class FavoriteMainActivity extends BaseActionModeListActivity<FavoriteRecord, FavoriteMainListAdapter.EntryHolder> {
    private static final String TAG = "FavoriteMainActivity";

    /**
     * Intent extra read by recordPageOpenCountAndSource; the same string is also used there as the
     * analytics event name.
     */
    public static final String EXTRA_KEY_START_FROM = "favorite_home_view";

    private ClipboardManager mClipboardManager;
    private FavoriteDao mRecordDao;
    /**
     * Set on every onStart and cleared on the next focus gain, so the clipboard is checked once
     * per start rather than on every focus change, such as when a dialog closes.
     */
    private boolean mToBeProcess;

    /**
     * Stub for the paste header; it is inflated only when a clipboard link is found, and
     * mHeadPasteView then holds the inflated view.
     */
    private ViewStub mHeadPasteStub;
    private RelativeLayout mHeadPasteView;
    private TextView mPasteAddView;

    private ProcessClipBoardUrlTask mProcessClipBoardUrlTask;
    private ParseRecordInServerTask mParseRecordInServerTask;

    /**
     * Listens for local action_favorite_deleted broadcasts and marks the list stale; it reloads at
     * once only while the activity is visible, otherwise only the inherited flag is set.
     */
    private BroadcastReceiver mFavoriteDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mNeedLoad = true;
            if (mIsActivityVisible) {
                updateData(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs on a background thread, while onDestroy unregisters on the main
        // thread.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(FavoriteMainActivity.this).registerReceiver(mFavoriteDeletedReceiver, new IntentFilter("action_favorite_deleted"));
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.favorite_main_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mToBeProcess = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reading the clipboard waits for window focus; Android 10 and later deny clipboard reads
        // to apps that do not have focus.
        if (mToBeProcess && hasFocus) {
            mToBeProcess = false;
            startProcessClipBoardUrlTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelProcessClipBoardUrlTask();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFavoriteDeletedReceiver);
    }

    @Override
    protected void initView() {
        super.initView();
        mHeadPasteStub = (ViewStub) findViewById(R.id.paste);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected BaseCheckableAdapter createAdapter() {
        return new FavoriteMainListAdapter(this, null);
    }

    @Override
    protected void initData() {
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mRecordDao = new FavoriteDao(getApplicationContext());
    }

    @Override
    protected List<FavoriteRecord> loadDataFromDBInBackground() {
        return mRecordDao.queryAll(false);
    }

    private void startProcessClipBoardUrlTask() {
        // Any earlier clipboard task is cancelled first, so only the newest result can reach the
        // header.
        cancelProcessClipBoardUrlTask();
        mProcessClipBoardUrlTask = new ProcessClipBoardUrlTask();
        mProcessClipBoardUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelProcessClipBoardUrlTask() {
        if (mProcessClipBoardUrlTask != null) {
            // cancel(false) lets a running doInBackground finish, but AsyncTask then skips
            // onPostExecute, so a stale result never touches the views.
            mProcessClipBoardUrlTask.cancel(false);
        }
    }

    @Override
    protected boolean isDeletingRecordFromDB() {
        return FavoritePrefs.isDeletingAllFavorite(this);
    }

    @Override
    protected void startSearchActivity() {
        Util.startActivity(this, new Intent(this, SearchActivity.class));
        MiStatUtil.recordFavoriteCountEvent("favorite_main_search_access");
    }

    @Override
    protected void startDetailActivity(FavoriteRecord record) {
        FavoriteUtil.startFavoriteDetail(this, record, "main", true);
    }

    @Override
    protected boolean updateDataInDB(FavoriteRecord item, String title) {
        return mRecordDao.updateFieldValue(item, "title", title);
    }

    @Override
    protected void deleteDiskItems(List<FavoriteRecord> delList) {
        // Deleting as many items as the adapter holds counts as deleting everything: 5 selected of
        // 5 shown sets the all-deleting preference flag, while 4 of 5 does not.
        boolean fromAll = delList.size() == mAdapter.getCount();
        if (fromAll) {
            PAPreference.setBoolean(this, "key_is_deleting_all_favorite_from_db", true);
        }

        // The list reaches DeleteService through the DataHolder singleton rather than the intent;
        // if starting the service throws, the all-deleting flag is reset so it is not left true.
        try {
            Intent intent = new Intent(this, DeleteService.class);
            DataHolder.getInstance().setData(delList);
            startService(intent);
        } catch (Exception e) {
            PALog.e(TAG, "start DeleteService Exception", e);
            PAPreference.setBoolean(Application.getAppContext(), "key_is_deleting_all_favorite_from_db", false);
        }

        // The update-screen broadcast is sent whether or not the service started.
        Util.sendUpdateScreenBroadcast(this);
    }

    @Override
    protected void recordDAU() {
        MiStatUtil.recordFavoriteCountEvent("favorite_dau");
    }

    @Override
    protected void recordPageOpenCountAndSource() {
        String extra = getIntent().getStringExtra(EXTRA_KEY_START_FROM);
        Map<String, String> params = new HashMap<>();
        // Any value other than card_more_button, including a missing extra, is reported as
        // notification.
        if ("card_more_button".equals(extra)) {
            params.put("source", "card_more_button");
            MiStatUtil.recordFavoriteCountEvent(EXTRA_KEY_START_FROM, params);
        } else {
            params.put("source", "notification");
            MiStatUtil.recordFavoriteCountEvent(EXTRA_KEY_START_FROM, params);
        }
    }

    @Override
    protected void recordDataTotalCount(List<FavoriteRecord> data) {
        if (data == null) {
            return;
        }
        long currentTimes = System.currentTimeMillis();
        long lastTimes = FavoritePrefs.getLong(this, "key_analysis_total", 0);
        // The total is reported at most once a day. With no stored time the default 0 makes the
        // first load report; a load 23 hours later is skipped, and one 25 hours later reports
        // again and stores the new time.
        if (currentTimes - lastTimes > DateUtils.DAY_IN_MILLIS) {
            Map<String, String> params = new HashMap<>();
            params.put("total_num", data.size() + "");
            MiStatUtil.recordFavoriteCountEvent("favorite_total", params);
            FavoritePrefs.setLong(this, "key_analysis_total", currentTimes);
        }
    }

    @Override
    protected void recordBatchDelete(int count) {
        Map<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(count));
        MiStatUtil.recordFavoriteCountEvent("favorite_main_delete_batch", params);
    }

    @Override
    protected void recordStayTime(long startTimeMillis) {
        Map<String, String> params = new HashMap<>();
        long stayMills = System.currentTimeMillis() - startTimeMillis;
        params.put("stay_mills", String.valueOf(stayMills));
        MiStatUtil.recordFavoriteCountEvent("favorite_time", params);
    }


    private void startParseRecordFromServer(String url) {
        // Empty links are ignored; otherwise any earlier parse task is cancelled before a new one
        // starts.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        stopParseRecordFromServer();

        mParseRecordInServerTask = new ParseRecordInServerTask();
        mParseRecordInServerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private void stopParseRecordFromServer() {
        if (mParseRecordInServerTask != null) {
            mParseRecordInServerTask.cancel(false);
        }
    }

    @Override
    protected String getSettingActivityType() {
        return "favorite";
    }

    /**
     * Finds a link worth offering. It returns null when the clipboard is empty, holds no http
     * string, or holds the link saved last time; otherwise it returns the extracted link.
     */
    private class ProcessClipBoardUrlTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }

            String clipboardContent = ClipUtil.checkClipboard(mClipboardManager);
            if (TextUtils.isEmpty(clipboardContent)) {
                return null;
            }

            String url = RegexUtil.getHttpString(clipboardContent);
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            // Compared with the link stored after the last successful add, so a just-saved link is
            // not offered again even if the clipboard still holds it.
            if (TextUtils.equals(url, FavoritePrefs.getString(FavoriteMainActivity.this, "key_url_saved_last_time", ""))) {
                return null;
            }

            return url;
        }

        @Override
        protected void onPostExecute(final String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // A ViewStub can be inflated only once, so the inflated header is kept and reused for
            // later results.
            if (mHeadPasteView == null && mHeadPasteStub != null) {
                mHeadPasteView = (RelativeLayout) mHeadPasteStub.inflate();
            }

            if (mHeadPasteView != null) {
                mHeadPasteView.setVisibility(View.VISIBLE);

                TextView content = (TextView) mHeadPasteView.findViewById(R.id.add_content);
                content.setText(url);

                mPasteAddView = (TextView) mHeadPasteView.findViewById(R.id.add_action);
                mPasteAddView.setText(R.string.main_paste_add);
                mPasteAddView.setClickable(true);
                // The click disables the button and shows progress text before the parse starts,
                // so further taps do not restart the save while it runs.
                mPasteAddView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPasteAddView.setText(R.string.favorite_add_home_process);
                        mPasteAddView.setClickable(false);
                        startParseRecordFromServer(url);
                    }
                });
            }
        }
    }

    /**
     * Saves a clipboard link. It asks the server to parse the link and builds the record, and it
     * does all storing and notifying on the background thread, leaving only hiding the header and
     * reloading to the main thread.
     */
    private class ParseRecordInServerTask extends AsyncTask<String, Void, FavoriteRecord> {

        @Override
        protected FavoriteRecord doInBackground(String... params) {
            String url = params[0];
            ValueUtil.ParseResult resultInServer = ValueUtil.parse(parseRecordInServer(url));

            FavoriteRecord record;
            // A null parse result, or a result without a record, falls back to a record holding
            // only the link and the current time.
            if (resultInServer != null && (record = resultInServer.record) != null) {
                // Success
            } else {
                // Failure
                record = generateRecordByUrl(url);
            }

            mRecordDao.insert(record);
            // Stores the record's own link, not the raw clipboard text, as the last saved link
            // that ProcessClipBoardUrlTask compares against.
            FavoritePrefs.setString(FavoriteMainActivity.this, "key_url_saved_last_time", record.getUrl());
            Util.sendUpdateScreenBroadcast(FavoriteMainActivity.this);
            ClipUtil.clearClipboard(FavoriteMainActivity.this);
            MiStatUtil.recordAddFavorite("copy");
            return record;
        }

        private String parseRecordInServer(String url) {
            return new HttpRequest(Application.getAppContext()).reqParseServer(url, null, null, null);
        }

        private FavoriteRecord generateRecordByUrl(String data) {
            FavoriteRecord record = new FavoriteRecord();
            record.setUrl(data);
            // Creation time is stored as the decimal string of System.currentTimeMillis().
            record.setCtime(System.currentTimeMillis() + "");
            return record;
        }

        @Override
        protected void onPostExecute(FavoriteRecord record) {
            if (record == null) {
                return;
            }

            // The header is hidden after a save; a later clipboard link reuses the same view and
            // makes it visible again.
            if (mHeadPasteView != null) {
                mHeadPasteView.setVisibility(View.GONE);
            }

            // Same stale-then-reload rule as the delete receiver.
            mNeedLoad = true;
            if (mIsActivityVisible) {
                updateData(false);
            }
        }
    }
}
