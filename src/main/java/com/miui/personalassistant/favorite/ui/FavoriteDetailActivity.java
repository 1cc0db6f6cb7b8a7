/*
 * Shows one saved favorite in a WebView. A background InitTask resolves the record from the
 * launching intent or from the DAO by URL. It may refresh a stale body from the parse server and,
 * when the record allows style changes, builds decorated HTML. Its onPostExecute then applies
 * display style and loads either that HTML or the record URL. Menu actions open the page in a
 * browser, report a format problem, share, delete, or open DisplaySettingDialog, whose callbacks
 * apply and persist font, background and brightness through FavoritePrefs. Dialogs are tracked in
 * a list so onStop can dismiss any still showing.
 */
package com.miui.personalassistant.favorite.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.favorite.provider.FavoriteDao;
import com.miui.personalassistant.favorite.request.HttpRequest;
import com.miui.personalassistant.favorite.request.ReportFormatRequest;
import com.miui.personalassistant.favorite.ui.dialog.DisplaySettingDialog;
import com.miui.personalassistant.favorite.ui.widget.DetailBackgroundPanel;
import com.miui.personalassistant.favorite.util.BodyDecorator;
import com.miui.personalassistant.favorite.util.ClipUtil;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.favorite.util.ShareUtil;
import com.miui.personalassistant.util.BrightnessUtil;
import com.miui.personalassistant.util.CoderUtils;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.StringUtils;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.WebViewUtil;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.WebViewClient;

import java.util.LinkedList;
import java.util.List;

import miui.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display web content of favorite record in WebView.
 */
public class FavoriteDetailActivity extends BaseDetailActivity implements DisplaySettingDialog.FontChangeListener {

    private static final String TAG = "FavoriteDetailActivity";
    /**
     * Record being shown; it stays null until InitTask's initField runs, and also when the intent
     * or DAO yields none, so handlers check it before use.
     */
    private FavoriteRecord mRecord;
    /**
     * The load currently running; updateData cancels the previous one before starting another, and
     * onDestroy cancels it.
     */
    private InitTask mInitTask;
    /**
     * True until the first onPageFinished, so the stored font size and background are injected
     * into the page only once per activity.
     */
    private boolean mIsFirstLoad = true;
    private FavoriteDao mRecordDao;
    /**
     * True only when the record has its style flag set and a non-empty body; it is written by
     * initField on the background thread and gates the font menu, font and WebView background
     * changes, and HTML decoration.
     */
    private boolean mCanAdjustDisplayStyle;
    /**
     * Dialogs currently shown, created lazily by holdDialog, shrunk by abandonDialog from each
     * dismiss listener, and dismissed together in onStop.
     */
    private List<DialogInterface> mDialogs;

    @Override
    protected WebViewClient getWebViewClient() {
        return new BaseWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                PALog.i(TAG, "onPageFinished...mIsFirstLoad=" + mIsFirstLoad + ",url=" + url);
                mUrl = url;
                if (mIsFirstLoad && mCanAdjustDisplayStyle) {
                    onFontSizeSelected(FavoritePrefs.getInt(FavoriteDetailActivity.this,
                            "key_font_size_selected", 1));
                    updateWebViewBackgroundColor(FavoritePrefs.getString(FavoriteDetailActivity.this,
                            "key_font_bg_selected", "white"));
                }
                mIsFirstLoad = false;
            }
        };
    }

    @Override
    protected void initData() {
        mRecordDao = new FavoriteDao(getApplicationContext());
        updateData();
    }

    @Override
    protected void updateData() {
        if (mInitTask != null) {
            mInitTask.cancel(true);
        }
        mInitTask = new InitTask();
        mInitTask.execute();
    }

    /**
     * When the user has turned off following system brightness (the preference defaults to true),
     * the saved brightness is applied, defaulting to the current screen brightness; the container
     * uses the saved color only for adjustable records, otherwise "white".
     */
    private void updateDisplayStyle() {
        if (!FavoritePrefs.getBoolean(this,
                "key_font_open_system_brightness", true)) {
            onBrightnessChanged(FavoritePrefs.getInt(this, "key_detail_brightness_progress",
                    BrightnessUtil.getScreenBrightness(FavoriteDetailActivity.this)));
        }
        updateContainerBackgroundColor(mCanAdjustDisplayStyle ? FavoritePrefs.getString(this,
                "key_font_bg_selected", "white")
                : "white");
    }

    /**
     * Decorated HTML is loaded with a null base URL; without it, mUrl is loaded only if it is
     * non-empty and the network is connected, otherwise the network-error tip is shown.
     * Non-adjustable records never have HTML, so they always take the URL path.
     */
    private void loadWebContent(String body) {
        if (!TextUtils.isEmpty(body)) {
            mWebView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
        } else {
            if (!TextUtils.isEmpty(mUrl)
                    && NetworkUtils.isNetWorkConnected(this)) {
                mWebView.loadUrl(mUrl);
            } else {
                setShowTip(true, getResources().getString(R.string.fav_network_error));
            }
        }
    }

    @Override
    protected void doStatistics() {
        if ("search".equals(mStartFrom)) {
            MiStatUtil.recordCountEvent("Favorite", "favorite_search_result_click");
        }
        if ("card_view".equals(mStartFrom) || TextUtils.isEmpty(mStartFrom)) {
            MiStatUtil.recordCountEvent("Favorite", "favorite_dau");
        }
        if (TextUtils.isEmpty(mStartFrom) || !mStartFrom.equals(
                "card_view")) {
            MiStatUtil.recordUrlClick("Favorite", "favorite_url_click",
                    TextUtils.isEmpty(mStartFrom) ? "quick_search" : mStartFrom,
                    mUrl, "_web", null);
        }
    }

    @Override
    protected void onMoreClick() {
        // The more menu does nothing until InitTask has set the record.
        if (mRecord == null) {
            return;
        }
        super.onMoreClick();
        MiStatUtil.recordCountEvent("Favorite", "favorite_detail_more_click");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The font menu variant is used only for adjustable records; the choice follows the flag
        // at the moment the menu is created.
        if (mCanAdjustDisplayStyle) {
            getMenuInflater().inflate(R.menu.menu_detail_page_font, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_detail_page, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (id == R.id.action_open_in_browser) {
            Util.startActivityByUri(this, getCurrentUrl());
            MiStatUtil.recordCountEvent("Favorite", "favorite_detail_browser_open_click");
            return true;
        } else if (id == R.id.action_report_format_problem) {
            showReportFormatDialog();
            MiStatUtil.recordCountEvent("Favorite", "favorite_detail_report_problem_click");
            return true;
        } else if (id == R.id.action_settings) {
            showSettingDialog();
            MiStatUtil.recordCountEvent("Favorite", "favorite_detail_setting_click");
            return true;
        } else if (id == R.id.action_share) {
            showShareDialog();
            MiStatUtil.recordCountEvent("Favorite", "favorite_detail_share_click");
            return true;
        } else if (id == R.id.action_delete) {
            showDeleteDialog();
            MiStatUtil.recordCountEvent("Favorite", "favorite_detail_delete_click");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirm starts requestReportFormat; the dismiss listener removes the dialog from mDialogs,
     * and holdDialog registers it after show so onStop can close it.
     */
    private void showReportFormatDialog() {
        AlertDialog dialog =
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.dialog_report_title))
                        .setMessage(getResources().getString(R.string.dialog_report_desc))
                        .setPositiveButton(getResources().getString(R.string.dialog_report_confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestReportFormat();
                                    }
                                })
                        .setNegativeButton(getResources()
                                .getString(R.string.dialog_report_cancel), null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                abandonDialog(dialog);
                            }
                        }).show();
        holdDialog(dialog);
    }

    private void requestReportFormat() {
        // Runs on the thread-pool executor so it does not queue behind InitTask on the serial
        // AsyncTask executor.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String url = getCurrentUrl();
                int size = FavoritePrefs.getInt(FavoriteDetailActivity.this,
                        "key_font_size_selected", 1);
                String bgColor = FavoritePrefs.getString(FavoriteDetailActivity.this,
                        "key_font_bg_selected", "white");
                // The report carries the current URL and the stored font size and background
                // color; the server result is turned into text for onPostExecute.
                return new ReportFormatRequest(FavoriteDetailActivity.this, url, String.valueOf(size), bgColor).requestServer() + "";
            }

            @Override
            protected void onPostExecute(String result) {
                PALog.i(TAG, "onPostExecute..." + result);
                // Boolean.valueOf yields true only for the text "true" in any letter case, so any
                // other result shows no toast.
                if (Boolean.valueOf(result)) {
                    ToastUtil.show(FavoriteDetailActivity.this, R.string.dialog_report_toast);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showSettingDialog() {
        // This activity is the dialog's FontChangeListener, so user choices arrive at
        // onFontSizeSelected, onBackgroundSelected, onBrightnessChanged and
        // onBrightnessModeChanged.
        DisplaySettingDialog dialog = new DisplaySettingDialog(this);
        dialog.setListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                abandonDialog(dialog);
            }
        });
        dialog.show();
        holdDialog(dialog);
    }

    private void showDeleteDialog() {
        AlertDialog dialog =
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.dialog_delete_title))
                        .setMessage(getResources().getString(R.string.dialog_delete_desc))
                        .setPositiveButton(
                                getResources().getString(R.string.dialog_delete_delete),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletion order: clear this record's clipboard cache,
                                        // delete it from the DAO, send the screen-update broadcast
                                        // and the local "action_favorite_deleted" broadcast, set
                                        // extra_key_update on this activity's own intent, then go
                                        // back.
                                        if (mRecord != null) {
                                            ClipUtil.clearClipboardCache(FavoriteDetailActivity.this, mRecord);
                                            mRecordDao.delete(mRecord);
                                            Util.sendUpdateScreenBroadcast(Application.getAppContext());
                                            LocalBroadcastManager.getInstance(FavoriteDetailActivity.this)
                                                    .sendBroadcast(new Intent("action_favorite_deleted"));
                                            getIntent().putExtra("extra_key_update", true);
                                            onBackPressed();
                                        }
                                    }

                                })
                        .setNegativeButton(getResources()
                                .getString(R.string.dialog_delete_cancel), null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                abandonDialog(dialog);
                            }
                        }).show();
        holdDialog(dialog);
    }

    /**
     * For adjustable records the stored record URL is used unless it is the literal text "null";
     * otherwise mUrl, which onPageFinished overwrites with the loaded page's URL. It dereferences
     * mRecord, so the record must already be loaded.
     */
    private String getCurrentUrl() {
        if (mRecord.getStyleActivity() && !TextUtils.isEmpty(mRecord.getBody()) && !TextUtils.equals(mRecord.getUrl(), "null")) {
            return mRecord.getUrl();
        } else {
            return mUrl;
        }
    }

    private void showShareDialog() {
        if (mRecord != null) {
            ShareUtil.shareText(this, mRecord.getTitle(), getCurrentUrl());
        }
    }

    @Override
    public void onFontSizeSelected(int fontSize) {
        // Ignored for non-adjustable records; the size is applied to the WebView and persisted, so
        // decorateHTMLFromRecord and the next first page load use it.
        if (mCanAdjustDisplayStyle) {
            WebViewUtil.changeFontSize(mWebView, fontSize);
            FavoritePrefs.setInt(this, "key_font_size_selected", fontSize);
            PALog.i(TAG, "onFontSizeSelected..." + fontSize);
        }
    }

    @Override
    public void onBackgroundSelected(String color) {
        PALog.i(TAG, "onBackgroundSelected..." + color);
        // The container follows the color for every record, while the WebView part is applied only
        // for adjustable records; the choice is persisted either way.
        updateBackgroundColor(color);
        FavoritePrefs.setString(this,
                "key_font_bg_selected", color);
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        PALog.i(TAG, "onBrightnessChanged..." + brightness);
        BrightnessUtil.setScreenBrightness(getWindow(),
                brightness);
    }

    @Override
    public void onBrightnessModeChanged(boolean isAuto) {
        // Automatic mode passes a fixed -255.0F to BrightnessUtil; switching to manual does
        // nothing here, since the manual level arrives through onBrightnessChanged.
        if (isAuto) {
            BrightnessUtil.setScreenBrightness(getWindow(), -255.0F);
        }
    }

    private void updateBackgroundColor(String color) {
        updateContainerBackgroundColor(color);
        updateWebViewBackgroundColor(color);
    }

    private void updateContainerBackgroundColor(String color) {
        // The title bar takes the chosen color; black selects translucent status mode 2 and any
        // other color mode 1.
        mRlTitle.updateTitleBarColor(color, getWindow());
        if (TextUtils.equals(color, DetailBackgroundPanel.BG_COLOR.black.toString())) {
            setTranslucentStatus(2);
        } else {
            setTranslucentStatus(1);
        }
        updateStatusBodyBackgroundColor(color);
    }

    /**
     * Matches the color text against the BG_COLOR names; any other text, including "white", falls
     * back to font_white. The chosen resource colors the status view, progress bar, body container
     * and WebView background alike.
     */
    private void updateStatusBodyBackgroundColor(String color) {
        final int colorId;
        if (color.equals(DetailBackgroundPanel.BG_COLOR.yellow.toString())) {
            colorId = R.color.font_yellow;
        } else if (color.equals(DetailBackgroundPanel.BG_COLOR.green.toString())) {
            colorId = R.color.font_green;
        } else if (color.equals(DetailBackgroundPanel.BG_COLOR.black.toString())) {
            colorId = R.color.font_balck;
        } else {
            colorId = R.color.font_white;
        }

        mStatus.setBackgroundResource(colorId);
        mProgressBar.setBackgroundResource(colorId);
        mBody.setBackgroundResource(colorId);
        WebViewUtil.setBackgroundColor(mWebView, getResources().getColor(colorId));
    }

    private void updateWebViewBackgroundColor(String color) {
        if (mCanAdjustDisplayStyle) {
            WebViewUtil.changeBackgroundColor(mWebView, color);
        }
    }

    /**
     * The list is created on first use, so mDialogs stays null until a dialog has been shown.
     */
    private void holdDialog(DialogInterface dialog) {
        if (mDialogs == null) {
            mDialogs = new LinkedList<DialogInterface>();
        }
        mDialogs.add(dialog);
        PALog.d(TAG, "holdDialog list size " + mDialogs.size());
    }

    /**
     * Called from each dialog's dismiss listener, so a dialog leaves the list once it is closed by
     * any means.
     */
    private void abandonDialog(DialogInterface dialog) {
        if (mDialogs != null && !mDialogs.isEmpty()) {
            mDialogs.remove(dialog);
            PALog.d(TAG, "abandonDialog list size " + mDialogs.size());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each tracked dialog is dismissed through Util.dismissQuietly when the activity stops.
        if (mDialogs != null && !mDialogs.isEmpty()) {
            for (DialogInterface dialog : mDialogs) {
                Util.dismissQuietly(dialog);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending result from reaching onPostExecute, which would touch
        // the WebView after destroy.
        if (mInitTask != null) {
            mInitTask.cancel(true);
            mInitTask = null;
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * doInBackground returns decorated HTML or null. Null covers a missing record, cancellation, a
     * non-adjustable record or an exception, and onPostExecute then falls back to loading the URL.
     */
    private class InitTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String decorateHTML = null;
            try {
                initField();
                if (mRecord == null || isCancelled()) {
                    return null;
                }

                // Only records not yet marked read (readed != 1) are checked for a server refresh.
                if (mRecord.getReaded() != 1) {
                    refreshRecordFromServer();
                }
                if (mCanAdjustDisplayStyle && !isCancelled()) {
                    decorateHTML = decorateHTMLFromRecord();
                }
            } catch (Exception e) {
                PALog.e(TAG, "InitTask doInBackground " + e.toString(), e);
            }
            return decorateHTML;
        }

        @Override
        protected void onPostExecute(String html) {
            if (mCanAdjustDisplayStyle) {
                updateDisplayStyle();
            }
            loadWebContent(html);
            doStatisticsInBackground();
        }

        /**
         * A "card_view" launch passes only a URL, and the record is looked up by it in the DAO;
         * any other launch passes a serialized record and the URL is taken from it.
         */
        private void initField() {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }

            mStartFrom = intent.getStringExtra("extra_key_start_from");

            if ("card_view".equals(mStartFrom)) {
                mUrl = intent.getStringExtra("extra_key_url");
                mRecord = mRecordDao.queryByUrl(mUrl);
            } else {
                mRecord = (FavoriteRecord) intent
                        .getSerializableExtra("extra_key_record");
                mUrl = mRecord == null ? null : mRecord.getUrl();
            }
            mCanAdjustDisplayStyle = mRecord != null && mRecord.getStyleActivity()
                    && !TextUtils.isEmpty(mRecord.getBody());
        }

        private void refreshRecordFromServer() {
            // The stored expiry is in seconds (default 0) and is converted to milliseconds.
            // Example: 3600 s gives 3,600,000 ms, and a record stamped two hours ago has an age of
            // 7,200,000 ms, which exceeds it, so it is refreshed.
            long expire = FavoritePrefs.getExpireSeconds(Application
                    .getAppContext(), 0) * 1000;

            long ptime = 0;
            String recordPtime = mRecord.getPtime();
            // The age counts only when ptime is non-empty and matches the digit pattern; otherwise
            // it stays 0, which never exceeds a zero expiry.
            if (!TextUtils.isEmpty(recordPtime)
                    && StringUtils.matchRegular("[0-9]*", recordPtime)) {
                ptime = System.currentTimeMillis() - Long.parseLong(recordPtime);
            }

            if (ptime > expire) {
                String declaredType = mRecord.getComponentName();
                // The component name is passed as both type arguments of the parse request.
                String result = new HttpRequest(FavoriteDetailActivity.this).reqParseServer(mUrl, declaredType,
                        mRecord.getTitle(), declaredType);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // A missing "body" keeps the old body, while summary is replaced; ptime is
                        // reset to now, and the server's expireSeconds (0 if absent) becomes the
                        // stored expiry.
                        mRecord.setBody(jsonObj.optString("body", mRecord.getBody()));
                        mRecord.setSummary(jsonObj.optString("summary"));
                        mRecord.setPtime(String.valueOf(System.currentTimeMillis()));
                        FavoritePrefs.setExpireSeconds(Application
                                .getAppContext(), jsonObj
                                .optInt("expireSeconds"));
                    } catch (JSONException e) {
                        PALog.e(TAG, "refreshRecordFromServer " + e.toString(), e);
                    }
                }
                // These steps run whether or not the request returned anything, so a stale record
                // is marked read, gets decoded thumbnails, and is saved once it has been checked.
                mRecord.setReaded(1);
                mRecord.setThumbnails(CoderUtils.decodeURLArrayUTF8(mRecord.getThumbnails()));
                mRecordDao.update(mRecord);
            }
        }

        private String decorateHTMLFromRecord() {
            try {
                String body = mRecord.getBody();
                String decorateHTML = body;
                // Bodies that already begin with "<!DOCTYPE html>" are used as they are; others
                // are wrapped by BodyDecorator with title, app name, source and the stored font
                // size and background.
                if (!body.startsWith("<!DOCTYPE html>")) {
                    decorateHTML = BodyDecorator.decorate(FavoriteDetailActivity.this,
                            mRecord.getTitle(),
                            mRecord.getBody(),
                            mRecord.getAppName(),
                            mRecord.getSource(),
                            Integer.valueOf(FavoritePrefs.getInt(FavoriteDetailActivity.this,
                                    "key_font_size_selected", 1)),
                            FavoritePrefs.getString(FavoriteDetailActivity.this,
                                    "key_font_bg_selected",
                                    "white"));
                }
                return decorateHTML;
            } catch (Exception e) {
                // Any failure is logged and yields null, so the page falls back to loading the
                // URL.
                PALog.e(TAG, "decorateHTMLFromRecord " + e.toString(), e);
            }

            return null;
        }
    }
}
