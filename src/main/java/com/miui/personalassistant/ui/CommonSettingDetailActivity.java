/*
 * Hosts the second-level settings page for one card. It works out a card key from the launch
 * intent, chooses a title and the matching settings fragment, and reports page-show and stay-time
 * events. The key comes either from the setting_type extra or from the fragment part of a data
 * URI; for an unknown key no fragment is chosen, and the activity finishes at once. For the
 * commute card it may first open a location setting screen. Permission and activity results are
 * passed on to the fragment in the container.
 */
package com.miui.personalassistant.ui;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.commute.CommuteSettingFragment;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.setting.ipc.ServiceSettingConst;
import com.miui.personalassistant.ui.fragment.AgendaSettingFragment;
import com.miui.personalassistant.ui.fragment.AppSuggestSettingFragment;
import com.miui.personalassistant.ui.fragment.ExpressSettingFragment;
import com.miui.personalassistant.ui.fragment.FavSettingFragment;
import com.miui.personalassistant.ui.fragment.ShoppingSettingFragment;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.Permission;

import java.util.HashMap;

/**
 * 承担个人助理所有的二级设置页面设置，初始化设置：跳转逻辑
 */
public class CommonSettingDetailActivity extends BaseSettingActivity {

    private static final String TAG = "CommonSettingDetailActivity";
    public static final String FRAGMENT_COMMUTE = "commute";
    public static final String FRAGMENT_SHOPPING = "shopping";
    public static final String FRAGMENT_EXPRESS = "express";
    /**
     * SETTING_TPYE and EXTRA_KEY_TYPE hold the same string, so both read the same extra.
     */
    public static final String SETTING_TPYE = "setting_type";

    public static final String EXTRA_KEY_TYPE = "setting_type";
    public static final String EXTRA_KEY_OPEN_BY = "open_by";
    public static final String EXTRA_KEY_CARD_KEY = "cardKey";
    /**
     * The result of this request also reaches the current fragment through onActivityResult.
     */
    private static final int REQUEST_LOCATION_SETTING = 2;

    /**
     * The entry source; how it is chosen depends on whether the intent carries a data URI, as set
     * out in parseIntent.
     */
    private String mOpenBy;
    private String mCardKey;
    private String mTitleBarStr;
    // 记录进入卡片详情页面的时间，用于分析用户在此页面的停留长短。
    private long mStartTime;
    /**
     * Set once the location setting screen has been launched, so this instance does not launch it
     * again.
     */
    private boolean mDialogAppear = false;

    /**
     * Builds an implicit intent that is resolved by action name; the overload below targets this
     * class directly.
     */
    public static Intent acquireIntent(String openBy, String type) {
        Intent intent = new Intent("com.miui.personalassistant.CommonSettingDetailActivity");
        intent.putExtra(EXTRA_KEY_OPEN_BY, openBy);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        return intent;
    }

    public static Intent acquireIntent(Context ctx,String openBy,String type) {
        Intent intent = new Intent(ctx, CommonSettingDetailActivity.class);
        intent.putExtra(EXTRA_KEY_OPEN_BY, openBy);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PALog.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Parsed before setContentView, initData and initView, because the title and the fragment
        // both depend on mCardKey.
        parseIntent(getIntent());
        setContentView(R.layout.common_setting_detail);
        initData();
        initView();
        recordShow();
        checkLogin(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced; the card key and the fragment stay as they were
        // parsed in onCreate.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        PALog.v(TAG, "onResume");
        // Reset on every resume, so recordEnd at onStop measures only the latest visible span.
        mStartTime = System.currentTimeMillis();
        super.onResume();
    }

    /**
     * 用户退出设置详情页面。
     */
    @Override
    protected void onStop() {
        PALog.v(TAG, "onStop: ");
        super.onStop();
        recordEnd();
    }

    /**
     * 用户进入设置详情页面时，上报从哪个页面来到该页面的数据，从而进行数据统计。
     */
    private void recordShow() {
        // Without a source, the event carries only its name; with a source, it goes under the
        // Settings category with a source parameter. In both cases the card key is converted with
        // mapKeyNewToOld.
        if(TextUtils.isEmpty(mOpenBy)){
            MiStatUtil.recordCountEvent("settings_set_" + ServiceSettingConst.mapKeyNewToOld(mCardKey));
        }else {
            HashMap<String, String> params = new HashMap<>();
            params.put("source", mOpenBy);
            MiStatUtil.recordCountEvent("Settings", "settings_set_" + ServiceSettingConst.mapKeyNewToOld(mCardKey), params);
        }
    }

    /**
     * 退出时，上报该页面时长。
     */
    private void recordEnd() {
        HashMap<String, String> params = new HashMap<>();
        params.put("stay_millis", String.valueOf(System.currentTimeMillis() - this.mStartTime));
        // Unlike recordShow, this uses mCardKey as it is: commute gives settings_set_commute_end,
        // and a null key formats as settings_set_null_end.
        MiStatUtil.recordCountEvent("Settings", String.format("settings_set_%s_end",mCardKey), params);
    }

    /**
     * 从Intent数据中解析出想要进行设置的卡片类型。
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }


        Uri uri = intent.getData();
        // Without a URI, the source extra is used and open_by is the fallback. With a commute or
        // shopping URI, open_by from the query replaces it, and a missing query parameter gives
        // null.
        mOpenBy = intent.getStringExtra("source");

        // intent中有含有卡片类型信息
        if (uri == null) {
            mCardKey = intent.getStringExtra(EXTRA_KEY_TYPE);

            if (TextUtils.isEmpty(mOpenBy)) {
                mOpenBy = intent.getStringExtra(EXTRA_KEY_OPEN_BY);
            }

        } else {
            // The part after # selects the card, so a URI ending in #express gives the key
            // express. An unknown fragment leaves mCardKey null, and initView then finishes the
            // page.
            String fragment = uri.getFragment();
            if (FRAGMENT_COMMUTE.equals(fragment)) {
                mCardKey = "commute";
                mOpenBy = uri.getQueryParameter(EXTRA_KEY_OPEN_BY);
            } else if (FRAGMENT_SHOPPING.equals(fragment)) {
                mCardKey = "shopping";
                mOpenBy = uri.getQueryParameter(EXTRA_KEY_OPEN_BY);
            } else if (FRAGMENT_EXPRESS.equals(fragment)) {
                mCardKey = "express";
            }
        }

        // 如果此时Activity需要检查并且打开gps的权限
        if (TextUtils.equals(mCardKey, "commute")) {
            checkNetworkLocationProviderSetting();
        }
    }

    /**
     * 找到想要提醒用户开启gps的地方，向系统发起请求，请求位置信息。
     */
    private void checkNetworkLocationProviderSetting() {
        // Skipped when location is already allowed or the screen has already been opened once.
        if (Permission.locationingAllowed(this) || mDialogAppear) {
            return;
        }

        try {
            Intent systemSettingIntent = new Intent("com.miui.personalassistant.LOCATION_SETTING");
            // If no activity handles this action, the exception is logged and mDialogAppear stays
            // false.
            startActivityForResult(systemSettingIntent, REQUEST_LOCATION_SETTING);
            mDialogAppear = true;
        } catch (ActivityNotFoundException e) {
            PALog.e(TAG, "Activity not found!", e);
        }
    }

    /**
     * 初始化数据。
     */
    private void initData() {
        // Express always uses its own string; other cards use the service title when it is
        // non-empty, and otherwise the generic app setting title.
        String srvTitle = ServiceSettingConst.getServiceTitle(this, mCardKey);
        if (TextUtils.equals(mCardKey,"express")){
            mTitleBarStr = getResources().getString(R.string.mi_express_setting);
        }else if (!TextUtils.isEmpty(srvTitle)) {
            mTitleBarStr = srvTitle;
        }else{
            mTitleBarStr = getString(R.string.app_setting);
        }

        // setTaskDescription exists from API 21 on, which is why the version is checked; it labels
        // the task in recents with the page title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(mTitleBarStr)) {
            setTaskDescription(new ActivityManager.TaskDescription(mTitleBarStr));
        }
    }

    /**
     * 初始化页面的数据。
     */
    private void initView() {
        getActionBar().show();
        getActionBar().setTitle(mTitleBarStr);

        Fragment targetFragment = getFragmentByKey();
        if (targetFragment == null) {
            finish();
        } else {
            // The fragment gets cardKey and open_by as its arguments.
            Bundle parameter = new Bundle();
            parameter.putString(EXTRA_KEY_CARD_KEY, mCardKey);
            parameter.putString(EXTRA_KEY_OPEN_BY, mOpenBy);
            targetFragment.setArguments(parameter);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, targetFragment);
            transaction.commit();
        }
    }

    /**
     * Returns a new fragment for express, agenda, favorite, commute, shopping or suggest;
     * TextUtils.equals accepts null, so a null or unknown key returns null.
     */
    private Fragment getFragmentByKey() {
        if (TextUtils.equals(mCardKey,"express")){
            return new ExpressSettingFragment();
        } else if (TextUtils.equals(mCardKey,"agenda")){
            return new AgendaSettingFragment();
        } else if (TextUtils.equals(mCardKey,"favorite")){
            return new FavSettingFragment();
        } else if (TextUtils.equals(mCardKey,"commute")){
            return new CommuteSettingFragment();
        } else if (TextUtils.equals(mCardKey,"shopping")){
            return new ShoppingSettingFragment();
        }else if (TextUtils.equals(mCardKey, "suggest")) {
            return new AppSuggestSettingFragment();
        }else{
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the fragment in fragment_container; any exception thrown there
        // is logged and does not propagate.
        try {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            PALog.e(TAG, "onRequestPermissionsResult", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including REQUEST_LOCATION_SETTING, is handed to the fragment, and the
        // activity does not act on it itself.
        try {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            PALog.e(TAG, "onActivityResult", e);
        }
    }
}
