/*
 * Checks for privacy policy updates and tears down the policy dialogs along with the screen that
 * shows them. It holds the screen's Context weakly and, when that Context is a LifecycleOwner,
 * watches its lifecycle: ON_DESTROY sets the cancelled flag, dismisses both dialogs, drops the
 * dialog and stops observing. checkPolicyUpdate resets that flag before posting a background task
 * that receives this delegate, so the flag lets the task see whether its screen was destroyed.
 * migratePrivacyVersionFile copies a stored privacy version file into a new directory once.
 * Cancelling a dialog finishes the activity or hides the overlay window.
 */
package com.miui.personalassistant.settings.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.miui.maml.elements.BackgroundTaskRunnable;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.IoUtils;

import app.task2.TaskScheduler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.appcompat.app.AppCompatActivity;

import privacy.dialog.PolicyUpdateDialog;

public class PolicyUpdateDelegate implements LifecycleEventObserver, DialogInterface.OnCancelListener {

    /**
     * Weak so a pending task does not keep a destroyed activity or overlay alive; every method
     * returns early when it is cleared.
     */
    public final WeakReference<Context> contextRef;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on ON_DESTROY and reset by checkPolicyUpdate; shared with the posted task, so it is
     * atomic.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public PolicyUpdateDialog policyDialog;

    public PolicyUpdateDelegate(Context context) {
        contextRef = new WeakReference<>(context);
        // Without a lifecycle owner no observer is registered, so ON_DESTROY cleanup never runs
        // for that context.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    public final void checkPolicyUpdate() {
        if (contextRef.get() == null) {
            return;
        }
        // getAndSet clears the flag in one step, so a new task never starts already marked
        // cancelled.
        if (cancelled.getAndSet(false)) {
            boolean debug = DebugLog.isDebug;
            Log.i("PolicyUpdateDelegate", "Previous task was canceled, starting new task");
        }
        TaskScheduler.post(new BackgroundTaskRunnable(this, 5));
    }

    public final void migratePrivacyVersionFile() {
        Context context = contextRef.get();
        if (context != null) {
            File oldFile = new File(context.getFilesDir(), "privacypolicy/personalassistant/privacy_version");
            File buildPAFile = new File(context.getFilesDir(), "privacypolicy/PA-test");
            File privacyNewFile = new File(context.getFilesDir(), "privacypolicy/personalassistantnew");

            // Copies only when the new directory is absent, the PA-test marker is absent and the
            // old file exists, so once the new directory exists later calls do nothing.
            if (!privacyNewFile.exists() && !buildPAFile.exists() && oldFile.exists()) {
                // A single mkdir is enough because the old file's existence proves the
                // privacypolicy parent directory exists.
                privacyNewFile.mkdir();
                File privacyNewFile2 = new File(privacyNewFile, "privacy_version");

                // A failed createNewFile is only logged; the FileOutputStream below still tries to
                // create the file.
                try {
                    privacyNewFile2.createNewFile();
                } catch (IOException e) {
                    boolean debug = DebugLog.isDebug;
                    Log.e("PolicyUpdateDelegate", "checkPrivacyVersionFile error ");
                }

                BufferedInputStream bufferedInputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(oldFile));
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(privacyNewFile2));
                    byte[] buffer = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes
                    // writes of 1024, 1024 and 452.
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Streams are closed quietly in finally, so closing a stream that was never
                    // opened still succeeds.
                    IoUtils.closeQuietly(bufferedInputStream);
                    IoUtils.closeQuietly(bufferedOutputStream);
                }
            }
        }
    }

    public final void dismissPolicyDialog() {
        // Each dialog is dismissed only when it exists and is showing; a null policyDialog just
        // skips the whole block.
        PolicyUpdateDialog policyUpdateDialog = policyDialog;
        if (policyUpdateDialog != null) {
            Dialog dialog = policyUpdateDialog.againDialog;
            if (dialog != null && dialog.isShowing()) {
                policyUpdateDialog.againDialog.dismiss();
            }
            Dialog dialog2 = policyUpdateDialog.agreeDialog;
            if (dialog2 != null && dialog2.isShowing()) {
                policyUpdateDialog.agreeDialog.dismiss();
            }
            boolean debug = DebugLog.isDebug;
            Log.i("PolicyUpdateDelegate", "policy dialog dismiss !");
        }
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog leaves the whole screen: an activity is finished, an overlay
        // window is hidden, any other context is left alone.
        Context context = contextRef.get();
        if (context != null) {
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).finish();
            } else if (context instanceof AssistantOverlayWindow) {
                ((AssistantOverlayWindow) context).hideOverlay(1);
            }
        }
    }

    @Override
    public final void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        // All other lifecycle events are ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {
            boolean debug = DebugLog.isDebug;
            Log.i("PolicyUpdateDelegate", "Lifecycle ON_DESTROY detected, cancelling policy update task");
            // 取消所有正在执行的任务
            cancelled.set(true);
            Log.i("PolicyUpdateDelegate", "policy update task cancelled !");
            // 关闭弹窗
            dismissPolicyDialog();
            // Dropping the reference after dismissal keeps the destroyed screen's dialogs from
            // being reused.
            policyDialog = null;
            // 移除生命周期观察者
            owner.getLifecycle().removeObserver(this);
        }
    }
}
