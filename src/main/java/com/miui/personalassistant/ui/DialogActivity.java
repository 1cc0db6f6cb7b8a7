/*
 * Hosts a dialog for an app that could not be launched, and closes itself once the dialog is done.
 * Two intent extras pick the content: a package name and a dual flag. A link in the dialog body
 * either passes the package to Util.openInMarket or, with the dual flag, starts an explicit
 * settings activity in another package. The positive button starts LaunchActivity, and the link,
 * both buttons and the dismiss listener all finish the activity, so it never stays open without
 * its dialog.
 */
package com.miui.personalassistant.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.util.Util;

import miui.app.AlertDialog;

public class DialogActivity extends Activity {
    /**
     * Extra keys for the package to open and for whether the dual wording and target are used; the
     * flag defaults to false.
     */
    private static final String ACTION_INTENT_KEY = "packageName";
    private static final String ACTION_INTENT_DUAL = "dual";

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        final String packageName = getIntent().getStringExtra(ACTION_INTENT_KEY);
        final boolean isDual = getIntent().getBooleanExtra(ACTION_INTENT_DUAL, false);

        View bodyView = getLayoutInflater().inflate(R.layout.dialog_view, null);
        TextView reDownloadTv = (TextView) bodyView.findViewById(R.id.re_download);

        // Dual mode replaces the title, body text and link text; the other path keeps the layout's
        // body and link text and sets only the title.
        if (isDual) {
            mTitle = getResources().getString(R.string.launch_no_dapp_dialog_title);
            TextView contentT = (TextView) bodyView.findViewById(R.id.content);
            contentT.setText(getResources().getString(R.string.launch_no_dapp_dialog_content));
            reDownloadTv.setText(getResources().getString(R.string.launch_no_dapp_dialog_reset));
        } else {
            mTitle = getResources().getString(R.string.launch_noapp_dialog_title);
        }
        // Paint.setFlags replaces all paint flags, which also drops anti-aliasing, so
        // anti-aliasing is turned back on in the next line to keep the underlined link smooth.
        reDownloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reDownloadTv.getPaint().setAntiAlias(true);
        reDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDual) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.miui.securitycore",
                            "com.miui.xspace.ui.activity.XSpaceSettingActivity");
                    intent.setComponent(cn);
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    Util.openInMarket(DialogActivity.this, packageName);
                }
                // Runs after either target is started, so this host activity does not stay behind.
                finish();
            }
        });
        showDialog(bodyView);
    }

    private void showDialog(View bodyView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(mTitle).setView(bodyView)
                .setPositiveButton(getResources().getString(R.string.launch_noapp_dialog_replace),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(DialogActivity.this, LaunchActivity.class);
                                DialogActivity.this.startActivity(intent);
                                DialogActivity.this.finish();
                            }
                        }).setNegativeButton(
                        getResources().getString(R.string.launch_noapp_dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                DialogActivity.this.finish();
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Back key or touch outside also closes the activity, just as the negative
                        // button does.
                        DialogActivity.this.finish();
                    }
                });

        builder.show();
    }


}
