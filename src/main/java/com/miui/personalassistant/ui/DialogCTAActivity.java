/*
 * Shows a consent dialog whose text holds two clickable HTML links. Accepting sets mAccepted,
 * starts the settings action with a network extra, stores false under key_cta, calls
 * Util.initCtaSdk, sends the update broadcast and finishes. Declining, or closing the dialog any
 * way without accepting, finishes the activity and ends the whole process with System.exit(0).
 */
package com.miui.personalassistant.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.Util;

import miui.app.AlertDialog;

public class DialogCTAActivity extends Activity {
    /**
     * Extra sent as true to the settings action when the user accepts.
     */
    public static final String KEY_OPEN_YELLOWPAGE_NETWORK = "key_open_yellowpage_network";
    private static final String URL_PROTOCOL = "http://docs.example/res/doc/eula/cn.html";
    private static final String URL_PRIVACY = "http://docs.example/res/doc/privacy/cn.html";
    /**
     * Set only by the positive button; the dismiss listener reads it to decide whether to end the
     * process.
     */
    private boolean mAccepted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View bodyView = getLayoutInflater().inflate(R.layout.dialog_cta_view, null);
        TextView textContent = (TextView) bodyView.findViewById(R.id.content);
        // The assembled HTML is rendered, and LinkMovementMethod makes its anchors respond to taps
        // inside the dialog.
        textContent.setText(Html.fromHtml(makeTitleString()));
        textContent.setMovementMethod(LinkMovementMethod.getInstance());
        NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
        // 设置TextView点击后无下划线
        if (textContent.getText() instanceof Spannable) {
            // A NoUnderlineSpan over the whole text switches underlining off when the text is
            // drawn; the instanceof check guards the cast.
            Spannable s = (Spannable) textContent.getText();
            s.setSpan(mNoUnderlineSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        showDialog(bodyView);
    }

    /**
     * The body is built as text1, then a blue link to the protocol page with text2 followed by
     * text3, then a blue link to the privacy page with text4 followed by text5.
     */
    private String makeTitleString() {
        String string1 = getResources().getString(R.string.cta_dialog_text1);
        String string2 = "<font color='#1993e8'><a href='" + URL_PROTOCOL + "'>" +
                getResources().getString(R.string.cta_dialog_text2) + "</a></font>" +
                getResources().getString(R.string.cta_dialog_text3);
        String string3 = "<font color='#1993e8'><a href='" + URL_PRIVACY + "'>" +
                getResources().getString(R.string.cta_dialog_text4) + "</a></font>" +
                getResources().getString(R.string.cta_dialog_text5);
        return string1 + string2 + string3;
    }

    private void showDialog(View bodyView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.cta_dialog_title)).setView(bodyView)
                .setPositiveButton(getResources().getString(R.string.cta_dialog_positive),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set first because the dismiss listener also runs when this
                                // button closes the dialog, and it must not end the process.
                                mAccepted = true;
                                // open network
                                Intent intent = new Intent();
                                intent.setAction("com.miui.personalassistant.SETTINGS");
                                intent.putExtra(KEY_OPEN_YELLOWPAGE_NETWORK, true);
                                startActivity(intent);
                                // Stores false under key_cta through CardStatusUtil, then calls
                                // Util.initCtaSdk with true and 5000L before broadcasting the
                                // screen update.
                                CardStatusUtil.setCardStatus(DialogCTAActivity.this, "key_cta", false);
                                Util.initCtaSdk(DialogCTAActivity.this, true, 5000L);
                                Util.sendUpdateScreenBroadcast(DialogCTAActivity.this);
                                finish();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cta_dialog_negative),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Declining ends this activity and then the whole process, not
                                // just this screen.
                                finish();
                                System.exit(0);
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                        // Back key or touch outside without accepting is treated the same as
                        // declining.
                        if (!mAccepted) {
                            System.exit(0);
                        }
                    }
                });

        builder.show();
    }

    /**
     * Keeps the base UnderlineSpan drawing and then turns underlining off. The span holds no
     * state, so the Parcel constructor reads nothing.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        public NoUnderlineSpan() {
        }

        public NoUnderlineSpan(Parcel src) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
