/*
 * Shows a saved shopping item's page in the base detail web view and adds an action bar button
 * whose popup menu offers delete, share and open in browser. The URL comes from the launching
 * intent's extras or, when there are none, from the "url" query parameter of its data URI;
 * updateData loads it or shows a network error tip, and reruns on each new intent. Deleting
 * removes the stored record by URL, broadcasts the change, flags the intent with EXTRA_KEY_UPDATE
 * and returns it as the result. Statistics events are recorded for menu clicks and, in the
 * background, for the entry source.
 */
package com.miui.personalassistant.shopping.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.home.launcher.assistant.transition.widget.popup.PopupMenu;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.util.ShareUtil;
import com.miui.personalassistant.shopping.provider.ShoppingDao;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;
import com.miui.personalassistant.ui.widget.DetachClickListener;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.WebViewUtil;
import com.miui.webkit_api.WebView;
import com.miui.webkit_api.WebViewClient;

import miui.app.ActionBar;
import miui.app.AlertDialog;

public class ShoppingDetailActivity extends BaseDetailActivity implements

PopupMenu.OnMenuItemClickListener {

  private static final String TAG = "ShoppingDetailActivity";

  public static final String EXTRA_KEY_TITLE = "extra_key_title";

  public static final String EXTRA_KEY_APP_NAME = "extra_key_app_name";
  public static final String EXTRA_KEY_ANALYSIS_KEY = "extra_key_analysis_key";
  public static final String EXTRA_KEY_ITEM_TAG_NAME = "extra_key_item_tag_name";
  public static final String EXTRA_KEY_MENU_SHOW_DELETE = "extra_key_menu_show_delete";
  public static final String EXTRA_KEY_POS = "extra_key_pos";

  private ShoppingDao mRecordDao;
  /**
   * Whether the popup includes the delete item; reset on every updateData.
   */
  private boolean isShowDeleteMenu;
  ImageView mIvMore;
  /**
   * The popup currently open, or null once dismissed; kept so onDestroy can dismiss it.
   */
  PopupMenu mPop;
  /**
   * Created in initData; used to delay finishing after an external app is launched.
   */
  private Handler mHandler;

  /**
   * explicit targets this class directly; otherwise only the SHOPPING_DETAIL action is set and
   * Android resolves it through intent filters. Because every argument is put as an extra, the
   * extras bundle is non-empty, so updateData takes the extras branch and reads isShowDelete
   * rather than the URI path.
   */
  public static Intent newIntent(Context context, boolean explicit, String url, String title,
      String from, String appName, String analysisKey, String itemTag, boolean isShowDelete,
      int pos) {
    Intent intent =
        explicit ? new Intent(context, ShoppingDetailActivity.class) : new Intent(

            "com.miui.personalassistant.SHOPPING_DETAIL");
    intent.putExtra(EXTRA_KEY_URL, url);
    intent.putExtra(EXTRA_KEY_TITLE, title);
    intent.putExtra(EXTRA_KEY_START_FROM, from);
    intent.putExtra(EXTRA_KEY_APP_NAME, appName);
    intent.putExtra(EXTRA_KEY_ANALYSIS_KEY, analysisKey);
    intent.putExtra(EXTRA_KEY_ITEM_TAG_NAME, itemTag);
    intent.putExtra(EXTRA_KEY_MENU_SHOW_DELETE, isShowDelete);
    intent.putExtra(EXTRA_KEY_POS, pos);
    return intent;
  }

  @Override
  protected WebViewClient getWebViewClient() {

    // Swaps in the client whose external-link handling finishes with a delay.
    return new ShoppingWebViewClient();
  }

  /**
   * Same scheme routing as BaseWebViewClient except for the delayed finish; page start, error and
   * SSL handling are inherited.
   */
  private class ShoppingWebViewClient extends BaseDetailActivity.BaseWebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      PALog.i(TAG, "shouldOverrideUrlLoading..." + url);
      boolean ret = true;
      try {
        // use default webview
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          if (IntentUtil.canResolveIntent(ShoppingDetailActivity.this, intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Util.startActivity(Application.getAppContext(), intent);
            // Finishing waits 500 ms after the external activity is started instead of happening
            // at once as in the base client.
            mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                PALog.i(TAG, "ShoppingDetailActivity finish");
                finish();
              }
            }, 500);
          } else {
            ret = false;
          }
        } else {
          ret = false;
        }

      } catch (Exception e) {
        PALog.e(TAG, "Exception ", e);
        return false;
      }

      return ret;
    }

  }

  @Override
  protected void initView() {
    super.initView();
    // The more button is added only when an action bar exists; without one mIvMore stays null and
    // onMoreClick is never reached.
    ActionBar bar = getActionBar();
    if (bar != null) {
      mIvMore = new ImageView(this);
      mIvMore.setImageResource(miui.R.drawable.action_mode_immersion_more_light);
      mIvMore.setContentDescription(getString(R.string.more));
      mIvMore.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onMoreClick();
        }
      });
      bar.setEndView(mIvMore);
    }
    // Progress bar, body and web view all get the same white background.
    mProgressBar.setBackgroundResource(R.color.font_white);
    mBody.setBackgroundResource(R.color.font_white);
    WebViewUtil.setBackgroundColor(mWebView, this.getResources().getColor(R.color.font_white));

  }

  @Override
  protected void initData() {
    mRecordDao = new ShoppingDao(getApplicationContext());
    // mHandler must exist before updateData, since a page loaded there can trigger the delayed
    // finish.
    mHandler = new Handler();
    updateData();
  }

  @Override
  protected void updateData() {
    // Reset to true before parsing, so an intent with neither extras nor data still offers delete.
    isShowDeleteMenu = true;
    Intent intent = getIntent();

    if (null == intent) {
      return;
    }
    Bundle extras = intent.getExtras();
    if (extras != null) {
      // With extras, the source and URL come from them, and a missing key sets the field to null;
      // delete defaults to shown.
      mStartFrom = extras.getString(EXTRA_KEY_START_FROM);
      mUrl = extras.getString(EXTRA_KEY_URL);
      isShowDeleteMenu = extras.getBoolean(EXTRA_KEY_MENU_SHOW_DELETE, true);
    } else {
      // Without extras the intent is read as a link such as ...?url=...; only that parameter is
      // taken, delete is hidden, and mStartFrom keeps its earlier value.
      Uri uri = intent.getData();
      if (uri != null) {
        mUrl = uri.getQueryParameter("url");
        isShowDeleteMenu = false;
      }
    }
    PALog.d(TAG, "url=" + mUrl);
    // No connection or an empty URL shows the network error tip instead of loading; statistics are
    // recorded either way.
    if (!NetworkUtils.isNetWorkConnected(this) || TextUtils.isEmpty(mUrl)) {
      setShowTip(true, getResources().getString(R.string.fav_network_error));
    } else {
      mWebView.loadUrl(mUrl);
    }

    doStatisticsInBackground();
  }

  protected void onMoreClick() {
    // A fresh popup is built on every click; the dismiss listener clears mPop so onDestroy only
    // dismisses one still open.
    mPop = new PopupMenu(this, mIvMore);
    mPop.setOnMenuItemClickListener(this);
    mPop.setOnDismissListener(new PopupMenu.OnDismissListener() {
      @Override
      public void onDismiss(PopupMenu menu) {
        mPop = null;
      }
    });
    // The menu resource is chosen by isShowDeleteMenu, with menu_detail_page_nodelete used when
    // delete is off.
    if (isShowDeleteMenu) {
      getMenuInflater().inflate(R.menu.menu_detail_page, mPop.getMenu());
    } else {
      getMenuInflater().inflate(R.menu.menu_detail_page_nodelete, mPop.getMenu());
    }
    mPop.show();
    MiStatUtil.recordShoppingCountEvent("shopping_detail_more_click");
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      // The home item acts like back, returning the current intent as the result.
      case android.R.id.home:
        onBackPressed();
        return true;
      case R.id.action_delete:
        showDeleteDialog();
        MiStatUtil.recordShoppingCountEvent("shopping_detail_delete_click");
        return true;
      case R.id.action_share:
        showShareDialog();
        MiStatUtil.recordShoppingCountEvent("shopping_detail_share_click");
        return true;
      case R.id.action_open_in_browser:
        Util.startActivityByUri(this, mUrl);
        MiStatUtil.recordShoppingCountEvent("shopping_detail_browser_open_click");
        return true;
    }
    return false;
  }

  @Override
  protected void onDestroy() {
    // After the base teardown, any popup still showing is dismissed.
    super.onDestroy();
    if (mPop != null) {
      mPop.dismiss();
    }
  }

  private void showShareDialog() {
    // The title is read from the current intent's extra, so a URI-launched intent gives null.
    final String title = getIntent().getStringExtra(EXTRA_KEY_TITLE);
    String shareUrl = mUrl;
    ShareUtil.shareText(this, title, shareUrl);
  }

  private void showDeleteDialog() {
    // The positive button deletes the record matching the current URL, notifies listeners through
    // ShoppingUtil2 and a local action_product_deleted broadcast, then leaves.
    DetachClickListener onClick = DetachClickListener.wrap(new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, int which) {
        mRecordDao.deleteRecordByUrl(mUrl);
        ShoppingUtil2.sendUpdateDataBroadcast(ShoppingDetailActivity.this);
        LocalBroadcastManager.getInstance(ShoppingDetailActivity.this).sendBroadcast(
            new Intent("action_product_deleted"));

        // The flag goes onto the activity's intent before onBackPressed, which returns that
        // intent, so the caller receives EXTRA_KEY_UPDATE=true.
        getIntent().putExtra(EXTRA_KEY_UPDATE, true);
        onBackPressed();
      }
    });

    AlertDialog deleteDialog = new AlertDialog.Builder(this).setTitle(
        getResources().getString(R.string.shopping_delete_title)).setMessage(
            getResources().getString(R.string.shopping_delete_desc)).setPositiveButton(
                getResources().getString(R.string.dialog_delete_delete),
                onClick).setNegativeButton(
                    getResources().getString(R.string.dialog_delete_cancel), null).create();
    deleteDialog.show();
    // Registered on the dialog after show, through the DetachClickListener wrapper.
    onClick.clearOnDetach(deleteDialog);
  }

  @Override
  protected void doStatistics() {
    // The entry source picks the events: "search" records a search result click, while "card_view"
    // or an empty source records shopping_dau; a first launch by URI leaves mStartFrom null and so
    // counts as shopping_dau.
    if ("search".equals(mStartFrom)) {
      MiStatUtil.recordShoppingCountEvent("shopping_search_result_click");
    }
    if ("card_view".equals(mStartFrom) || TextUtils.isEmpty(mStartFrom)) {
      MiStatUtil.recordShoppingCountEvent("shopping_dau");
    }
    if (!TextUtils.isEmpty(mStartFrom) && mStartFrom.equals("card_view")) {
    }
  }

  @Override
  protected String getTag() {
    return TAG;
  }
}
