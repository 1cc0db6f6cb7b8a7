/*
 * Lists apps from a support list in three grids: installed apps for which
 * FavoriteUtil.isSupportFavSettings is true, installed apps for which it is false, and every entry
 * in the list. Each onStart clears the three lists and rebuilds them. If a cached JSON list exists
 * and its request time is under a day old, the rebuild reads the cache; otherwise SupportAppTask
 * fetches the list over HTTP. The task passes its result on the UI thread to updateReqData and
 * updateAdapter, which store the list and the request time. Tapping an app in either of the first
 * two grids moves it to the other grid and saves a 1 or 0 flag for it.
 */
package com.miui.personalassistant.favorite.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.adapter.SupportAllAdapter;
import com.miui.personalassistant.favorite.adapter.SupportAppAdapter;
import com.miui.personalassistant.favorite.module.SupportApp;
import com.miui.personalassistant.favorite.request.HttpRequest;
import com.miui.personalassistant.favorite.ui.widget.ScrollableGridView;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.favorite.util.FavoriteUtil;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportAppActivity extends BaseActivity{
    /**
     * Prefixed to a package name to form the PAPreference key that setSupportApp sets to 1 (moved
     * to the first grid) or 0 (moved to the second).
     */
    public static final String FAV_SUPPORT_PREF = "catcher_";
    private static final String APP_SUPPORT_TIMESTAMP = "app_support_timestamp";
    private static final String APP_SUPPORT_REQ_TIMESTAMP = "app_support_req_timestamp";
    public static final String APP_All_LIST = "app_all_list";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long APP_SUPPORT_REQ_INTERVAL = 24 * 60 * 60 * 1000;
    /**
     * Kept so a fetch still running can be cancelled by a later updateUI or by onDestroy.
     */
    private SupportAppTask mReqTask;
    /**
     * mAllList holds every entry, installed or not; the other two hold only installed apps, split
     * by their favorite setting.
     */
    private List<SupportApp> mSupportlist, mSupportNotlist, mAllList;
    private ScrollableGridView mSupportGridView, mSupportNotGridView, mSupportAllGridView;
    private SupportAppAdapter mSupportAppAdapter, mSupportNotAppAdapter;
    private SupportAllAdapter mSupportAllAdapter;
    private static final String TAG = "SupportAppActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_support_activity);
        initView();
        initData();
    }

    private void initView() {
        mSupportGridView = (ScrollableGridView) findViewById(R.id.support_grid);
        mSupportNotGridView = (ScrollableGridView) findViewById(R.id.support_not_grid);
        mSupportAllGridView = (ScrollableGridView) findViewById(R.id.support_all_grid);
    }

    private void initData() {
        mAllList = new ArrayList<SupportApp>();
        mSupportlist = new ArrayList<SupportApp>();
        mSupportNotlist = new ArrayList<SupportApp>();
        mAllList = new ArrayList<SupportApp>();
        mSupportAppAdapter = new SupportAppAdapter(this, new MySupportAppAdapter(), true);
        mSupportGridView.setAdapter(mSupportAppAdapter);
        mSupportNotAppAdapter = new SupportAppAdapter(this, new MySupportAppAdapter(), false);
        mSupportNotGridView.setAdapter(mSupportNotAppAdapter);
        mSupportAllAdapter = new SupportAllAdapter(this);
        mSupportAllGridView.setAdapter(mSupportAllAdapter);
    }

    @Override
    protected void onStart() {
        // Both rebuild paths append to these lists, so without this clear each return to the
        // activity would add duplicate entries.
        mSupportlist.clear();
        mSupportNotlist.clear();
        mAllList.clear();
        updateUI();
        super.onStart();
    }

    private void updateUI() {
        final String appListStored = FavoritePrefs.getString(this, APP_All_LIST, "");
        final long timeStamp = FavoritePrefs.getLong(this, APP_SUPPORT_REQ_TIMESTAMP, 0);
        // Example: a request saved 25 hours ago gives 90,000,000 ms, which is not under
        // 86,400,000, so the list is fetched again. An empty cache with the default timestamp of 0
        // also fetches.
        if(!TextUtils.isEmpty(appListStored) && System.currentTimeMillis() - timeStamp < APP_SUPPORT_REQ_INTERVAL){
            updateNativeData(appListStored);//update nativeData directly
            updateAdapter();
        } else {
            // Cancels any earlier fetch so two tasks cannot both append to the same lists.
            if(mReqTask != null) {
                mReqTask.cancel(true);
            }
            mReqTask = new SupportAppTask(this);
            mReqTask.execute();
        }
    }

    /**
     * Replaces mAllList with the cached entries and sorts the installed ones into the two grids. A
     * null parse result leaves all three lists empty.
     */
    private void updateNativeData(String appListStored) {
        mAllList = JSONArray.parseArray(appListStored,SupportApp.class);
        if (mAllList != null) {
            for(SupportApp app : mAllList) {
                String packageName = app.getPackageName();
                if (Util.isInstalled(this, packageName)) {
                    if (FavoriteUtil.isSupportFavSettings(this, packageName)) {
                        mSupportlist.add(app);
                    } else {
                        mSupportNotlist.add(app);
                    }
                }
            }
        }
    }

    /**
     * Builds each SupportApp by hand from the server array, fills the three lists, then caches the
     * list.
     */
    private void updateReqData(String appListStored) {
        try {
            org.json.JSONArray jsonArray = new org.json.JSONArray(appListStored);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SupportApp app = new SupportApp();

                // JSON null in a field becomes an empty string instead of the text "null".
                String jsonTxt = jsonObject.isNull("appName") ? "" : jsonObject.optString("appName");
                app.setAppName(jsonTxt);

                jsonTxt = jsonObject.isNull("logoUrl") ? "" : jsonObject.optString("logoUrl");
                app.setLogoUrl(jsonTxt);

                jsonTxt = jsonObject.isNull("packageName") ? "" : jsonObject.optString("packageName");
                app.setPackageName(jsonTxt);

                // jsonTxt now holds the package name, so the install check uses it.
                if (Util.isInstalled(this, jsonTxt)) {
                    if(FavoriteUtil.isSupportFavSettings(this, jsonTxt)) {
                        mSupportlist.add(app);
                    } else {
                        mSupportNotlist.add(app);
                    }
                }

                // Every entry goes into the full list, whether or not the app is installed.
                mAllList.add(app);
            }
            // This line is reached only after the whole array parsed. On a JSONException the
            // request time is not saved, so the next onStart fetches again, while the lists keep
            // whatever entries were added before the error.
            FavoritePrefs.setLong(this, APP_SUPPORT_REQ_TIMESTAMP, System.currentTimeMillis());
            setSupportPref();
        } catch(JSONException e) {
            PALog.e(TAG, "JSONException ", e);
        }
    }

    private void updateAdapter() {
        mSupportAppAdapter.setData(mSupportlist);
        mSupportNotAppAdapter.setData(mSupportNotlist);
        mSupportAllAdapter.setData(mAllList);
    }

    private class MySupportAppAdapter implements SupportAppAdapter.OnClickListener {
        @Override
        public void onGridItemClick(SupportApp app, boolean free) {
            setSupportApp(app, free);
        }
    }

    /**
     * Moves the app between the two partition lists and refreshes both adapters. free true takes
     * it from the first grid to the second and stores 0; false does the reverse and stores 1. The
     * removal matches the app by SupportApp.equals.
     */
    private void setSupportApp(SupportApp app, boolean free) {
        if(free) {
            mSupportlist.remove(app);
            mSupportAppAdapter.setData(mSupportlist);
            mSupportNotlist.add(app);
            mSupportNotAppAdapter.setData(mSupportNotlist);
            PAPreference.setInt(this,FAV_SUPPORT_PREF + app.getPackageName(), 0);
        } else {
            mSupportlist.add(app);
            mSupportAppAdapter.setData(mSupportlist);
            mSupportNotlist.remove(app);
            mSupportNotAppAdapter.setData(mSupportNotlist);
            PAPreference.setInt(this,FAV_SUPPORT_PREF + app.getPackageName(), 1);
        }
    }

    /**
     * Serializes the full list, including uninstalled apps, with fastjson so updateNativeData can
     * parse it back.
     */
    private void setSupportPref() {
        FavoritePrefs.setString(this, APP_All_LIST,JSONArray.toJSONString(mAllList));
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onPostExecute from touching a destroyed activity.
        if (mReqTask != null) {
            mReqTask.cancel(true);
            mReqTask = null;
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private static class SupportAppTask extends AsyncTask<Void, Void, String> {
        private WeakReference<SupportAppActivity> mWeakReference;

        public SupportAppTask(SupportAppActivity activity) {
            mWeakReference = new WeakReference<SupportAppActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpRequest request = new HttpRequest(Application.getAppContext());
            String result = request.reqSupportApp();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            SupportAppActivity activity;
            if (mWeakReference != null) {
                activity = mWeakReference.get();
                // A null response, or an activity that has already been collected, is ignored and
                // the grids stay empty until the next onStart.
                if (activity != null && result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        long cleanLog = jsonObject.optLong("timeStamp");
                        // The list is applied only when the server timeStamp is greater than the
                        // stored APP_SUPPORT_TIMESTAMP value, which defaults to 0. Otherwise the
                        // response is dropped without updating the cache.
                        if (cleanLog > FavoritePrefs.getLong(activity, APP_SUPPORT_TIMESTAMP, 0)) {
                            String appListStored = jsonObject.optString("appList");
                            activity.updateReqData(appListStored);
                            activity.updateAdapter();
                        }
                    } catch (JSONException e) {
                        PALog.e(TAG, "JSONException ", e);
                    }
                }
            }
        }
    }
}
