/*
 * A settings block with two entries, a disclaimer and a privacy policy, each found inside its own
 * container layout. Both entries need a logged-in account, and a click while login is needed
 * starts login instead. The disclaimer entry opens a one-button dialog kept in a field, so
 * detaching the view dismisses it. The privacy entry opens the privacy URL as a new-task activity.
 * The static methods repeat the same click logic for callers that hold the view.
 */
package com.miui.personalassistant.service.express.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.MiscUtils;
import com.miui.personalassistant.utils.PrivacyUrlUtil;

import account.AccountHelper;
import miuix.appcompat.app.AlertDialog;

public class ExpressSettingsRecommendView extends LinearLayout {
    /**
     * The constructor's context, used for resources, login and starting activities.
     */
    private Context mContext;
    private TextView mDisclaimerView;
    private TextView mPrivacyView;
    private AlertDialog mDisclaimerDialog;

    public ExpressSettingsRecommendView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ExpressSettingsRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ExpressSettingsRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    private void adjustBackground() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        adjustBackground();
        // Both entries use the same child id tv_recommend_item, so each lookup is scoped to its
        // container, item_2 or item_3.
        mDisclaimerView = findViewById(R.id.item_2).findViewById(R.id.tv_recommend_item);
        mPrivacyView = findViewById(R.id.item_3).findViewById(R.id.tv_recommend_item);
        initDisclaimerView();
        initPrivacyView();
    }

    private void initDisclaimerView() {
        if (mDisclaimerView == null) {
            return;
        }
        mDisclaimerView.setText(R.string.pa_express_settings_recommend_item_1);
        mDisclaimerView.setTextColor(mContext.getResources().getColor(R.color.pa_express_privacy_text_color));
        mDisclaimerView.setTypeface(Typeface.DEFAULT);
        // The login check runs on every click, so an account that logs out later is sent to login
        // again.
        mDisclaimerView.setOnClickListener(v -> {
            if (AccountHelper.needLogin()) {
                AccountHelper.startLogin(mContext);
                return;
            }
            showDisclaimerDialog();
        });
    }

    private void initPrivacyView() {
        if (mPrivacyView == null) {
            return;
        }
        mPrivacyView.setText(R.string.pa_express_settings_recommend_item_2);
        mPrivacyView.setTextColor(mContext.getResources().getColor(R.color.pa_express_privacy_text_color));
        mPrivacyView.setTypeface(Typeface.DEFAULT);
        // Same login gate as the disclaimer entry. The privacy URL is read from PrivacyUrlUtil at
        // click time.
        mPrivacyView.setOnClickListener(v -> {
            if (AccountHelper.needLogin()) {
                AccountHelper.startLogin(mContext);
                return;
            }
            Uri uri = Uri.parse(PrivacyUrlUtil.getPrivacyUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            MiscUtils.startActivityNewTask(mContext,intent);
        });
    }

    /** The disclaimer entry's click: login first when needed, else the disclaimer dialog. */
    public static void handleClick(ExpressSettingsRecommendView view, View v) {
        if (AccountHelper.needLogin()) {
            AccountHelper.startLogin(view.mContext);
            return;
        }
        view.showDisclaimerDialog();
    }

    /** The privacy entry's click: login first when needed, else the privacy page. */
    public static void onSecondaryButtonClick(ExpressSettingsRecommendView view, View v) {
        if (AccountHelper.needLogin()) {
            AccountHelper.startLogin(view.mContext);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PrivacyUrlUtil.getPrivacyUrl()));
        MiscUtils.startActivityNewTask(view.mContext, intent);
    }

    /**
     * Each call replaces mDisclaimerDialog, so only the latest dialog is dismissed on detach. The
     * positive button has no listener and only closes the dialog.
     */
    private void showDisclaimerDialog() {
        AlertDialog.a_2 builder = new AlertDialog.a_2(mContext);
        builder.y(R.string.pa_express_settings_recommend_item_1);
        builder.j(R.string.pa_express_settings_disclaimer_desc);
        builder.u(R.string.pa_express_settings_disclaimer_ok, null);
        mDisclaimerDialog = builder.C();
    }

    /**
     * Dismisses the dialog so it does not stay open after the view leaves its window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDisclaimerDialog != null) {
            mDisclaimerDialog.dismiss();
        }
    }
}
