/*
 * Packs one of two deferred UI actions into a Runnable chosen by an integer kind, with three
 * untyped slots that are cast when it runs. Kind 0 starts an activity from a Context, passing an
 * Intent and an options Bundle. Any other kind performs one tick of a privacy-consent dialog
 * countdown. In that case the owner is the countdown task that holds the remaining count and the
 * context, the payload is the positive button, and extra is the dialog.
 */
package com.miui.maml.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.miui.personalassistant.R;

import app.privacy2.BaseCtaDialog;

import miuix.appcompat.app.AlertDialog;

public final class RunnableTask implements Runnable {

  public final int kind;
  public final Object owner;
  public final Object payload;
  public final Object extra;

  public RunnableTask(Object owner, int kind, Object payload, Object extra) {
    this.kind = kind;
    this.owner = owner;
    this.payload = payload;
    this.extra = extra;
  }

  @Override
  public final void run() {
    // The casts are unchecked, so each slot must hold the type the chosen kind expects, or run
    // throws ClassCastException.
    switch (this.kind) {
      case 0:
        ((Context) this.owner).startActivity((Intent) this.payload, (Bundle) this.extra);
        return;

      default:
        BaseCtaDialog.CountdownTask ctaCountdownTask = (BaseCtaDialog.CountdownTask) this.owner;
        int countdown = ctaCountdownTask.remaining;
        Button positiveButton = (Button) this.payload;
        Context context = ctaCountdownTask.context;
        // While time remains, the button shows the count: remaining 3 gives the progress string
        // formatted with 3. Its enabled state is left untouched until zero.
        if (countdown > 0) {
          String text =
              context.getString(R.string.pa_setting_privacy_revoke_cta_progress, countdown);
          positiveButton.setText(text);

          // Update accessibility description
          positiveButton.setContentDescription(
              context.getString(
                  R.string.pa_setting_privacy_revoke_cta_progress_accessibility,
                  ctaCountdownTask.remaining));
        } else {
          // Countdown finished: enable the button and update text
          positiveButton.setText(R.string.pa_setting_privacy_revoke_cta_positive);
          positiveButton.setEnabled(true);

          // Toggle accessibility importance
          positiveButton.setImportantForAccessibility(Button.IMPORTANT_FOR_ACCESSIBILITY_NO);
          positiveButton.setImportantForAccessibility(Button.IMPORTANT_FOR_ACCESSIBILITY_YES);

          // Sync content description with the update
          positiveButton.setContentDescription(
              context.getString(R.string.pa_setting_privacy_revoke_cta_positive));

          // Allow the dialog to be cancelable again
          ((AlertDialog) this.extra).setCancelable(true);

          // Finalize and cancel the countdown task
          ctaCountdownTask.cancel();
        }
    }
  }
}
