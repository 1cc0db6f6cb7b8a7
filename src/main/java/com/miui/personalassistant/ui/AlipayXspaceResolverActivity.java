/*
 * Shows a dialog that lets the user open Alipay either in the main profile or in its XSpace copy,
 * and does nothing if Alipay is not in XSpace. Intent extras decide whether Alipay opens its home
 * screen or a separate get-money action is used. Two rows share one click listener that builds the
 * launch intent and sends it through a PendingIntent, aimed at user handle 999 for the XSpace row,
 * then finishes.
 */
package com.miui.personalassistant.ui;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CompatUtil;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.Util;

import miui.app.AlertActivity;
import miui.securityspace.XSpaceUserHandle;

public class AlipayXspaceResolverActivity extends AlertActivity {
    private static final String TAG = "XspaceResolverActivity";
    /**
     * When present, this boolean chooses between opening the home screen (true) and the get-money
     * action (false).
     */
    public static final String KEY_OPEN_ALIPAY_OR_GETMONEY = "key_open_alipay_or_getmoney";
    public static final String KEY_ACTION_GETMONEY = "key_action_getmoney";
    public static final String ALIPAY_PACKAGENAME = "com.eg.android.AlipayGphone";
    /**
     * Defaults to true, so a launch with no extras at all opens the Alipay home screen.
     */
    private boolean mIsOpenAlipayOrGetMoney = true;
    private String mActionGetMoney = null;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CompatUtil.compatActivityOrientationLocked(this);
        super.onCreate(savedInstanceState);
        setTheme(miui.R.style.Theme_Light_Dialog_Alert);
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extras without this key finish the activity. finish() does not return from onCreate,
            // though, so initView still runs afterwards.
            if (bundle.containsKey(KEY_OPEN_ALIPAY_OR_GETMONEY)) {
                mIsOpenAlipayOrGetMoney = bundle.getBoolean(KEY_OPEN_ALIPAY_OR_GETMONEY);
                if (!mIsOpenAlipayOrGetMoney) {
                    // The action string is read only when the flag is false; an empty or missing
                    // action falls back to the home screen when clicked.
                    mActionGetMoney = bundle.getString(KEY_ACTION_GETMONEY);
                }
            } else {
                finish();
            }
        }
    }

    private void initView() {
        if (!XSpaceUserHandle.isAppInXSpace(this, ALIPAY_PACKAGENAME)) {
            finish();
            return;
        }
        // All alert parameters are set before setupAlert, which builds the dialog from them.
        mAlertParams.mMessage = null;
        mAlertParams.mTitle = getString(R.string.xspace_resolver_activity_title);
        mRootView = getLayoutInflater().inflate(R.layout.xspace_resolver_activity, null);
        mAlertParams.mView = mRootView;
        mAlertParams.mNegativeButtonText = getResources().getString(android.R.string.cancel);
        mAlertParams.mNegativeButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }

        };
        // app1 is the main-profile row and app2 the XSpace row; the click listener tells them
        // apart only by checking for R.id.app2.
        loadItem(R.id.app1, false);
        loadItem(R.id.app2, true);
        setupAlert();
    }

    private void loadItem(int resId, boolean isXspace) {
        LinearLayout intentLayout = (LinearLayout) mRootView.findViewById(resId);
        ImageView iconImageView = (ImageView) intentLayout.findViewById(R.id.icon);
        TextView appTextView = (TextView) intentLayout.findViewById(R.id.app_name);
        // Hides the secondary text and allows a single line, so each row shows just the icon and
        // the app name.
        appTextView.setMinLines(1);
        intentLayout.findViewById(R.id.extended_text).setVisibility(View.GONE);
        // The isXspace flag selects which profile's shortcut icon is drawn; both rows use the same
        // label.
        iconImageView.setImageDrawable(ImageUtil.getShortCutsIconWithForeground(this, isXspace, ALIPAY_PACKAGENAME, 0));
        appTextView.setText(getAppLabel());
        intentLayout.setOnClickListener(mOnClickListener);
    }

    private String getAppLabel() {
        return Util.getAppName(this, ALIPAY_PACKAGENAME);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isStartToXspace = (v.getId() == R.id.app2);
            Intent targetIntent = getPackageManager().getLaunchIntentForPackage(ALIPAY_PACKAGENAME);
            // The boolean extra tells the launched app which profile this click chose.
            targetIntent.putExtra("android.intent.extra.auth_to_call_xspace", isStartToXspace);
            // 有取钱action时用此action启动；若无，则打开支付宝首页
            if (!mIsOpenAlipayOrGetMoney && !TextUtils.isEmpty(mActionGetMoney)) {
                targetIntent.setAction(mActionGetMoney);
            }
            // FLAG_ACTIVITY_CLEAR_TASK clears Alipay's existing task before the new launch.
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = null;
            // Both branches use request code 0 with FLAG_CANCEL_CURRENT, so an earlier matching
            // PendingIntent is cancelled and this click's extras and action are the ones used.
            if (isStartToXspace) {
                //在xspace中启动
                pendingIntent = PendingIntent.getActivityAsUser(AlipayXspaceResolverActivity.this, 0,
                        targetIntent, PendingIntent.FLAG_CANCEL_CURRENT,
                        null, new UserHandle(999));
            } else {
                pendingIntent = PendingIntent.getActivity(AlipayXspaceResolverActivity.this, 0,
                        targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            try {
                // A CanceledException is only logged, and the activity finishes in either case.
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                PALog.e(TAG, "PendingIntent.CanceledException", e);
            }
            finish();
        }
    };
}
