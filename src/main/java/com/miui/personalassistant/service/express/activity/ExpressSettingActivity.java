/*
 * Hosts the settings fragment for this feature inside a container view. Setup waits until the base
 * class calls onCtaAgree. It then reads the launching intent into a card key and source, sets the
 * title and task description, and adds an ExpressSettingFragment that gets those values as
 * arguments. Activity and permission results are forwarded to whichever fragment is in the
 * container, and any exception is logged rather than thrown. acquireIntent builds launch intents
 * carrying the extras that parseIntent reads.
 */
package com.miui.personalassistant.service.express.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.miui.personalassistant.utils.Logger;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.base.BasicBusinessActivity;
import com.miui.personalassistant.service.express.fragment.ExpressSettingFragment;

import miuix.appcompat.internal.app.widget.ActionBarImpl;

/**
 * 快递设置页
 */
public class ExpressSettingActivity extends BasicBusinessActivity {
    public static final String TAG = "ExpressSettingActivity";

    public static final int REQUEST_LOCATION_SETTING = 2;

    /**
     * SETTING_TPYE and EXTRA_KEY_TYPE are the same key, so the value that acquireIntent writes is
     * read back in parseIntent as the card key.
     */
    public static final String SETTING_TPYE = "setting_type";
    public static final String EXTRA_KEY_TYPE = "setting_type";
    public static final String EXTRA_KEY_CARD_KEY = "cardKey";
    public static final String EXTRA_KEY_OPEN_BY = "open_by";

    public static final String FRAGMENT_EXPRESS = "express";

    public String mTitleBarStr;
    public String mCardKey;
    public String mOpenBy;

    /**
     * Set to wall-clock time on each onResume.
     */
    public long mStartTime;

    public boolean mDialogAppear = false;

    @Override
    public void createContentView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.pa_express_activity_setting);
    }

    @Override
    public void onCtaAgree() {
        // If the activity is already finishing or destroyed, setup is skipped so no fragment
        // transaction starts.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        parseIntent(getIntent());
        initData();
        initView();
    }
    private void initData() {
        mTitleBarStr = getString(R.string.pa_express_setting);
        setTaskDescription(new ActivityManager.TaskDescription(mTitleBarStr));
    }

    private void initView() {
        ActionBarImpl actionBar = (ActionBarImpl) getAppCompatActionBar();
        actionBar.d();
        actionBar.f.setTitle(mTitleBarStr);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // commit() throws IllegalStateException once state is saved, so in that case the fragment
        // is not added.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }

        Fragment fragment = getFragmentByKey();
        Bundle args = new Bundle();
        // The fragment receives the card key and source under the same keys used for the intent
        // extras.
        args.putString(EXTRA_KEY_CARD_KEY, mCardKey);
        args.putString(EXTRA_KEY_OPEN_BY, mOpenBy);
        fragment.setArguments(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment, null);
        transaction.commit();
    }

    private Fragment getFragmentByKey() {
        return new ExpressSettingFragment();
    }

    /**
     * The "source" extra always wins for mOpenBy. Without a data Uri, the card key comes from the
     * setting_type extra, and "open_by" fills mOpenBy only when "source" is empty. With a Uri such
     * as one ending "#express", the card key becomes "express"; any other fragment leaves it
     * unchanged.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) return;

        Uri uri = intent.getData();
        mOpenBy = intent.getStringExtra("source");
        if (uri == null) {
            mCardKey = intent.getStringExtra(EXTRA_KEY_TYPE);
            if (TextUtils.isEmpty(mOpenBy)) {
                mOpenBy = intent.getStringExtra(EXTRA_KEY_OPEN_BY);
            }
        } else {
            if (FRAGMENT_EXPRESS.equals(uri.getFragment())) {
                mCardKey = "express";
            }
        }
    }

    /**
     * Builds an explicit intent for this class.
     */
    public static Intent acquireIntent(Context context, String from, String requestType) {
        Intent intent = new Intent(context, ExpressSettingActivity.class);
        intent.putExtra("open_by", from);
        intent.putExtra(SETTING_TPYE, requestType);
        return intent;
    }

    /**
     * Builds an implicit intent by action name, so no Context is needed.
     */
    public static Intent acquireIntent(String from, String requestType) {
        Intent intent = new Intent("com.miui.personalassistant.service.express.activity.ExpressSettingActivity");
        intent.putExtra("open_by", from);
        intent.putExtra(SETTING_TPYE, requestType);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the contained fragment; any failure is logged and swallowed so it
        // does not crash the activity.
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onActivityResult", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onRequestPermissionsResult", e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent. parseIntent runs only
        // from onCtaAgree, so extras from this intent are not applied here.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        Logger.i(TAG, "onResume");
        // Records the time at each resume, before the base onResume runs.
        mStartTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    public void onStop() {
        Logger.i(TAG, "onStop: ");
        super.onStop();
    }
}
