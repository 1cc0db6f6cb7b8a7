/*
 * Revoke-consent dialog whose confirm queues a status check. When the device is online and the CTA
 * is agreed, the check asks PrivacyManager to revoke privacy for the device's OAID.
 * RevokeStatusSupplier produces an integer status and RevokeResultConsumer maps it: -1 to a
 * no-network dialog, 1 to privacy.dialog.PrivacyUtil.revokeCtaWithProgress, and anything else to
 * an error dialog. Results appear only when the constructor's context is an AppCompatActivity that
 * is still alive.
 */
package app.privacy2;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.utils.DeferredTask;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.IdentifierHelper;
import com.miui.personalassistant.utils.NetworkUtils2;
import com.miui.privacypolicy.PrivacyManager;

import java.lang.ref.WeakReference;

import threadcheck.ThreadChecker;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;
import privacy.dialog.PrivacyUtil;

public final class RevokeCtaDialog extends BaseCtaDialog {
    public final Context context;

     public RevokeCtaDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final String getMessage(Context context) {
        // The base constructor calls this before this.context is assigned, so it must use its
        // parameter. A null context logs and gives an empty message.
        if (context != null) {
            return context.getString(R.string.pa_setting_privacy_revoke_cta_message);
        }
        boolean debug = DebugLog.DEBUG;
        Log.e("RevokeCTADialog", "mContext is null");
        return "";
    }

    @Override
     public final void onConfirm() {
        DeferredTask task = DeferredTask.of(new RevokeStatusSupplier(context));
        RevokeResultConsumer consumer = new RevokeResultConsumer();
        // the result dialogs can only be shown on an activity
        if (context instanceof AppCompatActivity) {
            consumer.activityRef = new WeakReference<>((AppCompatActivity) context);
        }
        // If the context is not an activity, activityRef stays null and the consumer shows
        // nothing.
        task.subscribe(consumer, null);
    }

    public static final class RevokeStatusSupplier implements Supplier<Integer> {
        public final Context context;

         public RevokeStatusSupplier(Context context) {
            // Keeps only the application context, so the supplier holds no reference to the
            // dialog's activity.
            this.context = context.getApplicationContext();
        }

        @Override
         public final Integer get() {
             // Returns -1 without any request when the network is down or the CTA is not agreed;
             // otherwise it returns whatever requestPrivacyRevoke gives.
             if (NetworkUtils2.isNetworkConnected(context)
                &&
                CtaDialogManager.CtaUtils.isCtaAgreed(context))
             {
                String oaid = IdentifierHelper.getOaid(context);
                int revokeStatus;
                // Revoke requests are serialised with any other code that locks
                // ThreadChecker.class. The assert rejects the main thread, so get() must run
                // on a worker thread.
                synchronized (ThreadChecker.class) {
                    ThreadChecker.ensureNotMainThread("can not request privacy revoke in main thread!");
                    revokeStatus = PrivacyManager.requestPrivacyRevoke(context.getApplicationContext(), oaid);
                }
                return revokeStatus;
            }
            return -1;
        }
    }

    public static final class RevokeResultConsumer implements Consumer<Integer> {
        /**
         * Null unless onConfirm saw an activity; weak so a pending result does not keep a closed
         * activity alive.
         */
        public WeakReference<AppCompatActivity> activityRef;

         @Override
        public final void accept(Integer revokeStatus) {
            AppCompatActivity activity = activityRef != null ? activityRef.get() : null;
            // A null status is dropped here because unboxing it in the switch would throw. A
            // finished or destroyed activity cannot host a dialog.
            if (revokeStatus == null
                ||
                activity == null
                ||
                activity.isFinishing()
                ||
                activity.isDestroyed()) {
                return;
            }

             switch (revokeStatus) {
                case -1:
                    AlertDialog.Builder noNetBuilder = new AlertDialog.Builder(activity);
                    noNetBuilder.setTitle(R.string.pa_setting_privacy_revoke_no_net_title);
                    noNetBuilder.setMessage(R.string.pa_setting_privacy_revoke_no_net_message);
                    noNetBuilder.setPositiveButton(activity.getString(
                            R.string.pa_setting_privacy_revoke_positive), null);
                    noNetBuilder.show();
                    break;
                case 1: 
                    PrivacyUtil.revokeCtaWithProgress(activity);
                    break;
                default: 
                    AlertDialog.Builder errorBuilder = new AlertDialog.Builder(activity);
                    errorBuilder.setTitle(R.string.pa_setting_privacy_revoke_error_title);
                    errorBuilder.setMessage(R.string.pa_setting_privacy_revoke_error_message);
                    errorBuilder.setPositiveButton(activity.getString(
                            R.string.pa_setting_privacy_revoke_positive), null);
                    errorBuilder.show();
            }
        }
    }

}
