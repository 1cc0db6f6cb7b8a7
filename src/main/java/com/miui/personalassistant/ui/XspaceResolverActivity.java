/*
 * Shows a dialog that asks whether to open a selected function in the main app or in its XSpace
 * copy. The function and its list position arrive as intent extras. If either is missing or
 * invalid, or the package has no XSpace copy, the activity finishes without showing anything.
 * Tapping one of the two rows sets the function's XSpace flag and returns it with the position as
 * RESULT_OK on the launching intent.
 */
package com.miui.personalassistant.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.StringUtil;
import com.miui.personalassistant.util.Util;

import miui.app.AlertActivity;
import miui.securityspace.XSpaceUserHandle;

public class XspaceResolverActivity extends AlertActivity {

    private FunctionLaunch mFunctionSelected;
    private int mPositionSelected;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(miui.R.style.Theme_Light_Dialog_Alert);
        // initData must run before initView, which relies on the fields it fills.
        initData();
        initView();
    }

    private void initData() {
        Bundle params = getIntent().getExtras();
        if (null != params) {
            if (params.containsKey("key_function_selected")) {
                mFunctionSelected =
                        (FunctionLaunch) params.getParcelable("key_function_selected");
            }
            if (params.containsKey("key_position_selected")) {
                // An absent key leaves the field at its default 0. A present key holding another
                // type reads as -1, which initView rejects.
                mPositionSelected = params.getInt("key_position_selected", -1);
            }
        }
    }

    private void initView() {
        // If any of these checks fails, the activity closes before setupAlert, so no dialog is
        // built.
        if (mFunctionSelected == null || mPositionSelected < 0
                || TextUtils.isEmpty(mFunctionSelected.getPackageName())) {
            finish();
        } else {
            String packageName = mFunctionSelected.getPackageName();
            if (!XSpaceUserHandle.isAppInXSpace(this, packageName)) {
                finish();
            } else {
                mAlertParams.mMessage = null;
                mAlertParams.mTitle = getString(R.string.xspace_resolver_activity_title);
                mRootView = getLayoutInflater().inflate(R.layout.xspace_resolver_activity, null);
                mAlertParams.mView = mRootView;
                mAlertParams.mNegativeButtonText = getResources().getString(
                        android.R.string.cancel);
                mAlertParams.mNegativeButtonListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                };
                // Both rows show the same label and differ only in the icon from
                // ImageUtil.getLaunchDrawable. app1 is the main-space entry and app2 the XSpace
                // one, matching the flag that mOnClickListener sets.
                loadItem(R.id.app1, false);
                loadItem(R.id.app2, true);
                setupAlert();
            }
        }
    }

    private String getAppLabel() {
        String drawableName = mFunctionSelected.getDrawableName();
        String packageName = mFunctionSelected.getPackageName();
        // A non-empty drawable name other than the text "null" means the label comes from a string
        // resource looked up by the function's name. Otherwise the installed app name for the
        // package is used, or "" if there is no package.
        return (!TextUtils.isEmpty(drawableName) && !"null".equals(drawableName)) ? StringUtil
                .getStringResource(this, mFunctionSelected.getName())
                : (!TextUtils.isEmpty(packageName)) ? Util.getAppName(this, packageName) : "";
    }

    private void loadItem(int viewId, boolean isXspace) {
        LinearLayout app = (LinearLayout) mRootView.findViewById(viewId);
        ImageView icon = (ImageView) app.findViewById(R.id.icon);
        TextView appName = (TextView) app.findViewById(R.id.app_name);
        appName.setMinLines(1);
        app.findViewById(R.id.extended_text).setVisibility(View.GONE);
        Drawable iconDrawable = ImageUtil.getLaunchDrawable(this, isXspace,
                mFunctionSelected.getPackageName(), 0);
        icon.setImageDrawable(iconDrawable);
        appName.setText(getAppLabel());
        app.setOnClickListener(mOnClickListener);
    }

    /**
     * Field initializers run at construction, before onCreate, so this listener is already set
     * when loadItem attaches it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.app2) {
                mFunctionSelected.setXspace(true);
            } else {
                mFunctionSelected.setXspace(false);
            }
            // Reuses the launching intent so its other extras go back with the result. The two
            // keys are overwritten with the updated function and the unchanged position.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_function_selected", mFunctionSelected);
            bundle.putInt("key_position_selected", mPositionSelected);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
