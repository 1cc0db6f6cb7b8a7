/*
 * Shows a download prompt dialog for a shortcut. acquireIntent packs the tips, icon, button text,
 * target and tracking names into an intent with a custom action. onCreate checks the extras and
 * either shows CommonDialogFragment's shortcut dialog or finishes without one. The positive button
 * logs an analytics event, then opens the download URI if one was given. Without a URI it opens a
 * settings screen in com.miui.securitycore when isDual is set, or the market page for the package
 * otherwise. Dismissing the dialog finishes the activity.
 */
package com.miui.personalassistant.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.fragment.CommonDialogFragment;
import com.miui.personalassistant.util.CompatUtil;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ShortCutsDownloadDialogActivity extends Activity {

    public static final String TAG = "ShortCutsDownloadDialogActivity";

    private static final String EXTRA_KEY_ICON_RES_ID = "iconResId";
    private static final String EXTRA_KEY_TIPS = "tips";
    private static final String EXTRA_KEY_PACKAGE_NAME = "packageName";
    private static final String EXTRA_KEY_IS_DUAL = "isDual";
    private static final String EXTRA_KEY_DOWNLOAD_URI = "downloadURI";
    public static final String EXTRA_KEY_POS_BTN_STR_RES = "posBtnStringRes";
    private static final String EXTRA_KEY_ITEM_NAME = "itemName";
    private static final String EXTRA_KEY_GROUP_NAME = "groupName";

    /**
     * acquireIntent builds an intent with this action instead of naming the activity class.
     */
    private static final String DIALOG_ACTION = "com.miui.personalassistant.SHORTCUTS_DOWNLOAD_DIALOG";
    private static final String SOURCE_EXPAND = "expand";
    private static final String SOURCE_SHRINK = "shrink";
    /**
     * Default for a missing icon or button-text extra; it is passed on to the dialog unchanged.
     */
    public static final int INVALID_RES_ID = -1;

    private int mIconResId;
    private String mTips;
    private int mPosBtnStrRes = -1;
    private String mPackageName;
    private boolean mIsDual;
    private String mDownloadURI;
    private String mItemName;
    private String mGroupName;

    /**
     * Dialog callbacks. Dismissal ends the activity, so the activity lives only as long as the
     * dialog.
     */
    private final CommonDialogFragment.SampleOnClickListener mListener = new CommonDialogFragment.SampleOnClickListener() {
        @Override
        public void onPositiveBtnClick() {
            Activity activity = ShortCutsDownloadDialogActivity.this;
            trackClickDownload();
            // A non-empty download URI takes priority; isDual and packageName are used only when
            // it is empty.
            if (!TextUtils.isEmpty(mDownloadURI)) {
                Util.startActivityByUri(activity, mDownloadURI);
            } else {
                // Only the dual-app and market paths are wrapped, so a failure there is logged
                // instead of crashing.
                try {
                    if (mIsDual) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.miui.securitycore", "com.miui.xspace.ui.activity.XSpaceSettingActivity"));
                        Util.startActivity(activity, intent);
                    } else {
                        Util.openInMarket(activity, mPackageName);
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "onReTipBtnClick", e);
                }
            }
        }

        @Override
        public void onDismiss() {
            finish();
        }
    };

    /**
     * A null groupName makes the click tracking report source "shrink" with the default card
     * title. The argument order differs from the order the extras are written.
     */
    public static Intent acquireIntent(String groupName, String itemName, String downloadUri, String packageName, boolean isDual, int iconResId, String tips, int posBtnStringRes) {
        Intent intent = new Intent(DIALOG_ACTION);
        intent.putExtra(EXTRA_KEY_ICON_RES_ID, iconResId);
        intent.putExtra(EXTRA_KEY_TIPS, tips);
        intent.putExtra(EXTRA_KEY_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_KEY_IS_DUAL, isDual);
        intent.putExtra(EXTRA_KEY_DOWNLOAD_URI, downloadUri);
        intent.putExtra(EXTRA_KEY_POS_BTN_STR_RES, posBtnStringRes);
        intent.putExtra(EXTRA_KEY_ITEM_NAME, itemName);
        intent.putExtra(EXTRA_KEY_GROUP_NAME, groupName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CompatUtil.compatActivityOrientationLocked(this);
        super.onCreate(savedInstanceState);
        if (initField()) {
            showDialog();
        } else {
            finish();
        }
    }

    /**
     * tips and packageName are required; if either is empty, onCreate finishes without showing a
     * dialog. A missing icon is only logged. isDual, the names and the download URI are optional.
     */
    private boolean initField() {
        Intent intent = getIntent();
        mItemName = intent.getStringExtra(EXTRA_KEY_ITEM_NAME);
        mGroupName = intent.getStringExtra(EXTRA_KEY_GROUP_NAME);
        mIsDual = intent.getBooleanExtra(EXTRA_KEY_IS_DUAL, false);
        mTips = intent.getStringExtra(EXTRA_KEY_TIPS);
        if (TextUtils.isEmpty(mTips)) {
            PALog.w(TAG, "initField no Tips");
            return false;
        }
        mIconResId = intent.getIntExtra(EXTRA_KEY_ICON_RES_ID, INVALID_RES_ID);
        if (mIconResId == INVALID_RES_ID) {
            PALog.w(TAG, "initField no iconResId");
        }
        mPackageName = intent.getStringExtra(EXTRA_KEY_PACKAGE_NAME);
        if (TextUtils.isEmpty(mPackageName)) {
            PALog.w(TAG, "initField no packageName");
            return false;
        }
        mDownloadURI = intent.getStringExtra(EXTRA_KEY_DOWNLOAD_URI);

        mPosBtnStrRes = intent.getIntExtra(EXTRA_KEY_POS_BTN_STR_RES, INVALID_RES_ID);
        return true;
    }

    public void showDialog() {
        CommonDialogFragment.showShortCutsDownloadDialog(this, getFragmentManager(), mTips, mIconResId, mPosBtnStrRes, mListener);
    }

    /**
     * Example: with groupName null, CARD_NAME is the selected_shortcuts_title string and source is
     * "shrink". With a group name, CARD_NAME is that name and source is "expand".
     */
    private void trackClickDownload() {
        Map<String, String> params = new HashMap<>();
        String cardName = getResources().getString(R.string.selected_shortcuts_title);
        String source = SOURCE_SHRINK;
        if (mGroupName != null) {
            cardName = mGroupName;
            source = SOURCE_EXPAND;
        }
        params.put("package_name", mPackageName);
        params.put("ITEM_NAME", mItemName);
        params.put("CARD_NAME", cardName);
        params.put("source", source);
        PALog.d(TAG, "track download params: " + params);
        Analysis.trackCustomEvent(this, "click_to_appstore_download", params);
    }
}
