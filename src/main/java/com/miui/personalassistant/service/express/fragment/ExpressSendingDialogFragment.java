/*
 * Shows a chooser dialog for sending a parcel. The first provider is always listed; the second is
 * listed only when an installed app backs one of the stored sending providers. Launch arguments
 * come from an Intent stored in the fragment bundle, and they decide both the background treatment
 * and how the screen is left. Picking an item opens the matching provider page and reports the
 * click, while cancel reports index -1. Dismissal and destroy both route through finish, which
 * either ends the hosting activity or pops the navigation back stack.
 */
package com.miui.personalassistant.service.express.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;

import com.miui.personalassistant.utils.AppPackageUtils;
import com.miui.personalassistant.utils.CommonUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressIntentUtils;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.bean.SendJumpUrl;
import com.miui.personalassistant.service.express.util.ExpressTracker;

import java.util.ArrayList;
import java.util.List;

import miui.personalassistant.lib.dialog.AlertDialog;

public class ExpressSendingDialogFragment extends DialogFragment {

    /**
     * Item positions in the chooser. They hold because the first provider is always added first
     * and the second is added at most once, right after it.
     */
    public static final int INDEX_PROVIDER_XIAOMI = 0;
    public static final int INDEX_PROVIDER_CAINIAO = 1;

    public AlertDialog mDialog;

    /**
     * Set from launch arguments. When an Intent is present but lacks the flag it defaults to true,
     * while a missing bundle or Intent leaves it false.
     */
    public boolean mIsFromWidget;
    public int mAppwidgetId;
    public String mFrom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be parsed before setBackground, which reads mIsFromWidget.
        parseArguments();
        setBackground();
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        Intent intent = (Intent) (bundle.getParcelable("extra_intent"));
        if (null == intent) {
            return;
        }

        mIsFromWidget = intent.getBooleanExtra("extra_from_widget", true);
        // The widget id falls back to 0 and the open-way string to null; both are passed unchanged
        // to every tracking call.
        mAppwidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        mFrom = intent.getStringExtra("send_express_open_way");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return getSendingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs alongside the dismiss listener's call, so the screen is left whether the
        // dialog is dismissed or the fragment is destroyed.
        finish();
    }

    private void finish() {
        if (getActivity() == null) {
            return;
        }

        // Widget launches close the hosting activity. Other launches pop the navigation back stack
        // instead, which is skipped when getView returns null.
        if (mIsFromWidget) {
            getActivity().finish();
        } else {
            View view = getView();
            if (view != null) {
                Navigation.findNavController(view).popBackStack();
            }
        }
    }

    @Nullable
    private Dialog getSendingDialog() {
        if (getContext() == null || getActivity() == null) {
            return null;
        }
        // The application context serves the preference and package lookups, while the Activity
        // itself is passed to the dialog builder.
        Context context = getContext().getApplicationContext();

        List<String> providerList = new ArrayList<>(2);
        String providerXiaomi = getString(R.string.pa_express_send_provider_xiaomi);
        providerList.add(providerXiaomi);
        List<SendJumpUrl> sendJumpUrls = ExpressPreferences.getSendingProviders(context);
        if (!CommonUtils.isListEmpty(sendJumpUrls)) {
            // Offer the Cainiao provider only if one of its apps is installed
            for (SendJumpUrl sendJumpUrl : sendJumpUrls) {
                if (AppPackageUtils.isAppInstalled(context, sendJumpUrl.getAppPackage())) {
                    String providerCainiao = getString(R.string.pa_express_send_provider_cainiao);
                    providerList.add(providerCainiao);

                    // The break keeps the second provider to one entry even when several stored
                    // providers have installed apps, so its index stays 1.
                    break;
                }
            }
        }

        final String cancel = getString(android.R.string.cancel);
        // The item lambda captures providerList and sendJumpUrls, so the tapped index picks both
        // the page to open and the label reported to tracking.
        mDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog_Theme_PA_DayNight)
            .setTitle(getString(R.string.pa_express_send))
            .setItems(providerList.toArray(new String[providerList.size()]),
                (dialog, which) -> {
                    gotoExpressSendingPage(getActivity(), which, sendJumpUrls);
                    ExpressTracker.INSTANCE.clickSend(mAppwidgetId, which, providerList.get(which), mFrom);
                })
            .setOnDismissListener(dialog -> finish())
            .setNegativeButton(android.R.string.cancel,
                (dialog, which) -> ExpressTracker.INSTANCE.clickSend(mAppwidgetId,
                    /* which */-1, /* item */ cancel, mFrom))
            .create();
        // Exposure is reported each time the dialog is built, with the exact list of labels shown.
        ExpressTracker.INSTANCE.exposeSend(mAppwidgetId, providerList, mFrom);
        return mDialog;
    }

    private void gotoExpressSendingPage(Activity activity, int which, List<SendJumpUrl> jumpUrls) {
        // Indexes other than the two constants open nothing.
        switch (which) {
            case INDEX_PROVIDER_XIAOMI:
                ExpressIntentUtils.gotoXiaomiExpressPage(activity);
                break;
            case INDEX_PROVIDER_CAINIAO:
                ExpressIntentUtils.gotoCainiaoExpressPage(activity, jumpUrls);
                break;
            default:
        }
    }

    private void setBackground() {
        // Only widget launches set the decor view's first child to transparent; other launches
        // leave it unchanged.
        if (mIsFromWidget) {
            ViewGroup decorView = (ViewGroup) (getActivity().getWindow().getDecorView());
            View animateView = decorView.getChildAt(0);
            animateView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setWindowBackgroundColor() {
        int mColor;
        // Non-widget launches take the settings background colour, and widget launches take
        // transparent.
        if (!mIsFromWidget || getActivity() == null) {
            mColor = getActivity().getColor(R.color.pa_setting_fragment_background);
        } else {
            mColor = Color.TRANSPARENT;
        }
        ViewGroup decorView = (ViewGroup) (getActivity().getWindow().getDecorView());
        View animateView = decorView.getChildAt(0);
        animateView.setBackgroundColor(mColor);
    }

}
