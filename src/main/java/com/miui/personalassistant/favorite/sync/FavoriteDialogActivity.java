/*
 * Shows a confirmation dialog anchored at the bottom of the screen that asks the user to enable
 * favorites, with a tappable privacy link. Confirming saves the authorization and open flags in
 * preferences, passes two literal ids to CloudServiceUtil.setUnSync, switches the favorite catcher
 * on, and starts the collecting service with the launching intent's "key_url" extra. Declining or
 * cancelling only closes the screen. The activity finishes in each of these cases, and onDestroy
 * closes a dialog that is still showing.
 */
package com.miui.personalassistant.favorite.sync;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.favorite.util.ShareUtil;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.ContentCatcherUtil;
import com.miui.personalassistant.util.StringUtils;

import miui.app.AlertDialog;

public class FavoriteDialogActivity extends Activity {
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the gravity of this activity's own window before the dialog is built.
        getWindow().setGravity(Gravity.BOTTOM);
        showDialog();
    }

    private void showDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        finish();
                        break;
                    // Steps run in order: dismiss, save preferences, mark sync ids, enable the
                    // catcher, start collection, then finish.
                    case DialogInterface.BUTTON_POSITIVE: {
                        dialog.dismiss();
                        FavoritePrefs.setFavoriteCardAuth(FavoriteDialogActivity.this, true);
                        FavoritePrefs.setFavoriteCardOpen(FavoriteDialogActivity.this, true);
                        CloudServiceUtil.setUnSync(FavoriteDialogActivity.this, "12");
                        CloudServiceUtil.setUnSync(FavoriteDialogActivity.this, "22");
                        ContentCatcherUtil.switchFavoriteCatcher(true);
                        ShareUtil.startCollectingService(FavoriteDialogActivity.this, 1,
                                1,
                                getIntent().getStringExtra("key_url"));
                        finish();
                    }
                    break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.system_favorite_dialog_title_confirm);
        builder.setPositiveButton(R.string.system_favorite_dialog_positive, listener);
        builder.setNegativeButton(R.string.system_favorite_dialog_negative, listener);

        String action = getString(R.string.system_favorite_dialog_link);
        // Builds a raw HTML anchor around the localized link text; Html.fromHtml turns it into a
        // clickable span.
        String link = "<a href='" + Constants.Url.getPAPrivacy() + "'>";
        String text = StringUtils.concat(link, action, "</a>");
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_view, null);
        TextView reDownloadTextView = (TextView) dialogView.findViewById(R.id.re_download);
        reDownloadTextView.setText(Html.fromHtml(text));
        reDownloadTextView.setTextColor(getResources().getColor(R.color.launch_dialog_redownload));
        // Without LinkMovementMethod the link is drawn but tapping it does nothing.
        reDownloadTextView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView contentTextView = (TextView) dialogView.findViewById(R.id.content);
        contentTextView.setText(getString(R.string.system_favorite_dialog_message));
        builder.setView(dialogView);
        mDialog = builder.create();
        // Back or an outside tap cancels the dialog, and finishing here stops the activity from
        // being left on screen without its dialog.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing so it does not outlive the activity's window,
        // then drops the reference.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        super.onDestroy();
    }
}
