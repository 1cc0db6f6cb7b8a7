package app.privacy2;

import android.content.Context;
import android.widget.Button;

import com.miui.maml.util.RunnableTask;
import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.MainHandler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import miuix.appcompat.app.AlertDialog;

/**
 * Shows a dialog with a 10-second countdown tied to the negative button (-2,
 * DialogInterface.BUTTON_NEGATIVE). Subclasses supply the message and the confirm action.
 */
public abstract class BaseCtaDialog {
    public CountdownTask countdown;
    public final AlertDialog dialog;
    public Timer timer;
    public abstract String getMessage(Context context);
    public abstract void onConfirm();

    // This constructor handles setting up the dialog and its listeners.
     public BaseCtaDialog(Context context) {
        AlertDialog.a_2 builder = new AlertDialog.a_2(context);
        builder.c();
        builder.d(false);
        builder.setTitle(R.string.pa_setting_privacy_revoke_cta);
        // getMessage runs from this constructor, before subclass fields are set, so overrides may
        // rely only on the context argument.
        builder.setMessage(getMessage(context));
        // The confirm label is formatted with COUNTDOWN_SECONDS, so it reads the full 10 seconds.
        builder.n(context.getString(R.string.pa_setting_privacy_revoke_cta_progress, COUNTDOWN_SECONDS),
                new ConfirmClickListener(this));
        builder.o(new NegativeClickListener(this));
        builder.setOnCancelListener(new CancelClickListener(this));
        this.dialog = builder.create();

        this.timer = new Timer();
        this.countdown = new CountdownTask(context, dialog);
    }

     public final void show() {
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        // Reset the countdown every time dialog is shown. A TimerTask can be scheduled only once and
        // a cancelled Timer rejects new tasks (IllegalStateException), so each show starts a fresh
        // timer and task; the previous timer is cancelled first.
        timer.cancel();
        timer = new Timer();
        CountdownTask countdown = this.countdown = new CountdownTask(this.countdown.context, dialog);
        countdown.remaining = COUNTDOWN_SECONDS;
        AlertDialog currentDialog = countdown.dialogRef.get();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.getButton(-2).setContentDescription(
                    countdown.context.getString(R.string.pa_setting_privacy_revoke_cta_negative));
            currentDialog.getButton(-2).setEnabled(false);
        }
        // First tick after 1 s, then one per second.
        timer.scheduleAtFixedRate(this.countdown, 1000L, 1000L);
    }

    private static final int COUNTDOWN_SECONDS = 10;

    /**
     * Runs on the Timer thread. Each tick lowers remaining by one, reaching 0 after ten ticks.
     */
    public static final class CountdownTask extends TimerTask {
        public int remaining = COUNTDOWN_SECONDS;
        public final Context context;
        public final WeakReference<AlertDialog> dialogRef;

        public CountdownTask(Context context, AlertDialog dialog) {
            // Keeps the application context and only a weak link to the dialog, so a running timer
            // does not keep either alive.
            this.context = context.getApplicationContext();
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void run() {
            remaining--;
            AlertDialog currentDialog = dialogRef.get();
            if (currentDialog != null && currentDialog.isShowing()) {
                final Button button = currentDialog.getButton(
                        -2
                        );
                button.setContentDescription("，" + " ，");
                // update the button on the main thread
                MainHandler.post(new RunnableTask(this, 1, button, currentDialog));
            }
        }
    }
}
