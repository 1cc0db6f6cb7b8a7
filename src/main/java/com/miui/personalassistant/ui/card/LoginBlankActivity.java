/*
 * Hosts one alert dialog chosen by the string extra named action: one asks the user to log in to
 * an account, and the other offers to install the package named by CARD_PACKAGE_NAME from the app
 * store. A missing or empty action finishes the activity at once. Each button, and cancelling,
 * finishes the activity. Button clicks are reported to analytics with an event key, a source tag,
 * and the dialog title combined with the button text. The dialog is kept in a field so that
 * onDestroy can dismiss it.
 */
package com.miui.personalassistant.ui.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.personalassistant.R;
import com.miui.personalassistant.util.CompatUtil;
import com.miui.personalassistant.util.StringUtils;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.XiaomiAccount;

import miui.app.AlertDialog;

/**
 * A blank activity that shows the account login or Mijia install dialog.
 */
public class LoginBlankActivity extends Activity{

    /**
     * Package whose store details page opens when the install dialog is confirmed.
     */
    public static final String CARD_PACKAGE_NAME = "com.xiaomi.smarthome";
    /**
     * Value of the action extra that selects the login dialog.
     */
    public static final String ACTION_LOGIN = "action_login";
    /**
     * Value of the action extra that selects the install dialog.
     */
    public static final String ACTION_INSTALL_MIJIA = "action_install_mihome";

    /**
     * Held so onDestroy can dismiss whichever dialog was shown; it stays null when no dialog was
     * created.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CompatUtil.compatActivityOrientationLocked(this);
        super.onCreate(savedInstanceState);

        String action = getIntent().getStringExtra("action");
        // TextUtils.isEmpty also covers a null extra, so the equals calls below never run on null.
        if(TextUtils.isEmpty(action)){
            finish();
        }else if(action.equals(ACTION_LOGIN)){
            final String mTitle = getString(R.string.miot_device_mijia_logout_title);
            final String mCancelMessage = getString(R.string.miot_device_cancel);
            final String mConfirmMessage = getString(R.string.miot_device_login);
            mDialog = new AlertDialog.Builder(this)
                    .setTitle(mTitle)
                    .setMessage(getString(R.string.miot_device_mijia_logout_message))
                    .setNegativeButton(mCancelMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Util.dismissQuietly(dialog);
                            finish();

                            // Reported after finish(), which only schedules the end of the
                            // activity, so this context is still usable for the call.
                            analysisBtnClick(LoginBlankActivity.this,
                                    "10004",
                                    "MIOT_LOGIN_POP",
                                    StringUtils.concatByUnderLine(mTitle, mCancelMessage));
                        }
                    })
                    .setPositiveButton(mConfirmMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the account login with this activity as its host, then
                            // finishes this blank activity.
                            XiaomiAccount.login(LoginBlankActivity.this, null);
                            finish();

                            analysisBtnClick(LoginBlankActivity.this,
                                    "10004",
                                    "MIOT_LOGIN_POP",
                                    StringUtils.concatByUnderLine(mTitle, mConfirmMessage));
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener(){
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    }).create();
            mDialog.show();
        }else if (action.equals(ACTION_INSTALL_MIJIA)){
            final String mTitle = getString(R.string.miot_device_mijia_uninstall_title);
            final String mCancelMessage = getString(R.string.miot_device_cancel);
            final String mConfirmMessage = getString(R.string.miot_device_install_mijia);
            mDialog = new AlertDialog.Builder(this)
                    .setTitle(mTitle)
                    .setMessage(getString(R.string.miot_device_mijia_uninstall_message))
                    .setNegativeButton(mCancelMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Util.dismissQuietly(dialog);
                            finish();

                            analysisBtnClick(LoginBlankActivity.this,
                                    "10006",
                                    "MIOT_INSTALL_POP",
                                    StringUtils.concatByUnderLine(mTitle, mCancelMessage));
                        }
                    })
                    .setPositiveButton(mConfirmMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            // Opens the store details page for CARD_PACKAGE_NAME through the
                            // market: URI scheme.
                            intent.setData(Uri.parse("market://details?id="+CARD_PACKAGE_NAME));
                            Util.startActivity(LoginBlankActivity.this, intent);
                            Util.dismissQuietly(dialog);
                            finish();

                            analysisBtnClick(LoginBlankActivity.this,
                                    "10006",
                                    "MIOT_INSTALL_POP",
                                    StringUtils.concatByUnderLine(mTitle, mConfirmMessage));
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener(){
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Unlike the login dialog's cancel handler, this one also dismisses
                            // the dialog before finishing.
                            Util.dismissQuietly(dialog);
                            finish();
                        }
                    }).create();
            mDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog as the activity is destroyed, so the dialog does not outlive the
        // activity that owns it.
        Util.dismissQuietly(mDialog);
    }

    /**
     * Logs a button click under one fixed event name; btnName carries the dialog title and button
     * text combined by StringUtils.concatByUnderLine, and the last argument is always "0".
     */
    private void analysisBtnClick(Context context, String eventKey, String source, String btnName){
        Analysis.trackOnClickButtonEvent(context, "card_button_click_miot_all_pop",
                eventKey, source, btnName, "0");
    }

}
