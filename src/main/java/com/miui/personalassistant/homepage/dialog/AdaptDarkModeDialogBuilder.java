/*
 * Alert dialog builder that calls a listener with its dialog when the context's UI mode
 * configuration changes, such as a dark mode switch. Registering a listener wraps it in
 * UiModeCallbacks, which keep a copy of the current configuration and weak references to the
 * dialog and listener, and registers them on the builder's context. A CustomOnDismissListener
 * installed as the dialog's dismiss listener unregisters them on dismissal. create() registers
 * again so the callbacks hold the newly built dialog rather than the null or older one seen
 * earlier.
 */
package com.miui.personalassistant.homepage.dialog;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.miui.personalassistant.utils.DebugLog;

import java.lang.ref.WeakReference;

import miui.personalassistant.lib.dialog.AlertController;
import miui.personalassistant.lib.dialog.AlertDialog;

public final class AdaptDarkModeDialogBuilder extends AlertDialog.Builder {
    /**
     * Last dialog built; UiModeCallbacks capture whatever this holds at the moment they are
     * registered.
     */
    public AlertDialog mDialog;
    /**
     * At most one callbacks object stays registered, since each registration first unregisters the
     * previous one.
     */
    public UiModeCallbacks mComponentCallbacks;
    public CustomOnDismissListener mCustomOnDismissListener;
    private OnUIModeChangeListener mUiModeChangeListener;

    public static class CustomOnDismissListener implements DialogInterface.OnDismissListener {
        public DialogInterface.OnDismissListener mOnDismissListener;
        public AdaptDarkModeDialogBuilder mAdaptDarkModeDialogBuilder;

        @Override
        public final void onDismiss(DialogInterface dialog) {
            DebugLog.logDebug("AdaptDarkModeDialogBuilder", "onDismiss() mOnDismissListener=" + mOnDismissListener + "&&mAdaptDarkModeDialogBuilder=" + mAdaptDarkModeDialogBuilder);
            // The caller's listener runs first; then the wrapper detaches from the builder and
            // unregisters the callbacks, so the context stops reporting configuration changes for
            // a dismissed dialog.
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(dialog);
            }
            if (mAdaptDarkModeDialogBuilder != null) {
                DebugLog.logDebug("AdaptDarkModeDialogBuilder", "unRegisterComponentCallbacks() mComponentCallbacks=" + mAdaptDarkModeDialogBuilder.mComponentCallbacks);
                mAdaptDarkModeDialogBuilder.mCustomOnDismissListener = null;
                if (mAdaptDarkModeDialogBuilder.mComponentCallbacks != null) {
                    mAdaptDarkModeDialogBuilder.params.context.unregisterComponentCallbacks(mAdaptDarkModeDialogBuilder.mComponentCallbacks);
                    mAdaptDarkModeDialogBuilder.mComponentCallbacks = null;
                }
            }
        }
    }

    public static final class UiModeCallbacks implements ComponentCallbacks {
        /**
         * Weak references keep the callbacks, which the context holds, from keeping the dialog or
         * listener reachable.
         */
        public final WeakReference<OnUIModeChangeListener> mOnUIModeChangeListener;
        public final WeakReference<AlertDialog> mDialog;
        public final Configuration mConfiguration;

        public UiModeCallbacks(Configuration configuration, AlertDialog dialog, OnUIModeChangeListener onUIModeChangeListener) {
            this.mConfiguration = configuration;
            this.mDialog = new WeakReference<>(dialog);
            this.mOnUIModeChangeListener = new WeakReference<>(onUIModeChangeListener);
        }

        @Override
        public final void onConfigurationChanged(@NonNull Configuration configuration) {
            OnUIModeChangeListener onUIModeChangeListener = mOnUIModeChangeListener.get();
            AlertDialog dialog = mDialog.get();
            if (dialog != null) {
                // diff returns a bitmask of changed fields; 512 is Configuration.CONFIG_UI_MODE,
                // so only UI mode changes reach the listener.
                int ret = configuration.diff(mConfiguration);
                DebugLog.logDebug("AdaptDarkModeDialogBuilder", "onConfigurationChanged() mOnUIModeChangeListener= " + onUIModeChangeListener);
                if ((ret & 512) != 0 && onUIModeChangeListener != null) {
                    onUIModeChangeListener.onUiModeChanged(dialog);
                }
            }
            // The stored copy is updated on every change, even with the dialog gone, so the next
            // diff compares against the latest configuration.
            mConfiguration.setTo(configuration);
        }

        @Override
        public final void onLowMemory() {
        }
    }

    public interface OnUIModeChangeListener {
        void onUiModeChanged(AlertDialog alertDialog);
    }

    public AdaptDarkModeDialogBuilder(Context context) {
        super(context);
        // A listener is registered from construction, before any dialog exists, so these first
        // callbacks hold a null dialog until create() registers again.
        registerComponentCallbacks(new UiModeDismissListener());
    }

    @Override
    public final AlertDialog create() {
        mDialog = super.create();
        if (mUiModeChangeListener != null) {
            // Dismissal clears the builder's wrapper field while params still holds it; adopting
            // it back keeps the caller's dismiss listener, which registering would otherwise
            // replace with a fresh empty wrapper.
            if (mCustomOnDismissListener == null && params.onDismissListener instanceof CustomOnDismissListener) {
                mCustomOnDismissListener = (CustomOnDismissListener) params.onDismissListener;
            }
            registerComponentCallbacks(mUiModeChangeListener);
        }
        return mDialog;
    }

    public final void registerComponentCallbacks(OnUIModeChangeListener onUIModeChangeListener) {
        DebugLog.logDebug("AdaptDarkModeDialogBuilder", "registerComponentCallbacks() mCustomOnDismissListener=" + mCustomOnDismissListener);
        mUiModeChangeListener = onUIModeChangeListener;
        if (mComponentCallbacks != null) {
            params.context.unregisterComponentCallbacks(mComponentCallbacks);
        }
        if (onUIModeChangeListener == null) {
            mComponentCallbacks = null;
            return;
        }
        // A copy is taken because UiModeCallbacks later overwrite it with setTo.
        Configuration configuration = new Configuration(params.context.getResources().getConfiguration());
        mComponentCallbacks = new UiModeCallbacks(configuration, mDialog, onUIModeChangeListener);
        params.context.registerComponentCallbacks(mComponentCallbacks);
        // Ensures a wrapper is installed so dismissal unregisters these callbacks; passing null
        // sets no caller listener.
        if (mCustomOnDismissListener == null) {
            setOnDismissListener(null);
        }
    }

    public final AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        DebugLog.logDebug("AdaptDarkModeDialogBuilder", "setOnDismissListener() mCustomOnDismissListener=" + mCustomOnDismissListener);
        // The wrapper is created once; later calls only swap the inner listener, and null clears
        // it without removing the wrapper.
        if (mCustomOnDismissListener == null) {
            mCustomOnDismissListener = new CustomOnDismissListener();
            DebugLog.logDebug("AdaptDarkModeDialogBuilder", "new CustomOnDismissListener()");
            mCustomOnDismissListener.mAdaptDarkModeDialogBuilder = this;
            params.onDismissListener = mCustomOnDismissListener;
        }
        mCustomOnDismissListener.mOnDismissListener = onDismissListener;
        return this;
    }

    /**
     * Same as setPositiveButton but discards the returned builder.
     */
    public final void addPositiveButton(int succeedId, DialogInterface.OnClickListener succeedListener) {
        super.setPositiveButton(succeedId, succeedListener);
    }

    public final void addNegativeButton(int cancelId, DialogInterface.OnClickListener cancelListener) {
        super.setNegativeButton(cancelId, cancelListener);
    }

    public final void setMessage(int msgId) {
        AlertController.AlertParams params = this.params;
        params.message = params.context.getText(msgId);
    }

    public final AlertDialog showDialog() {
        // A still-showing dialog is dismissed before a new one is built and shown; the returned
        // dialog becomes mDialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        AlertDialog dialog = create();
        dialog.show();
        mDialog = dialog;
        return mDialog;
    }

    @Override
    public final AlertDialog.Builder setPositiveButton(int i, DialogInterface.OnClickListener onClickListener) {
        return super.setPositiveButton(i, onClickListener);
    }

    @Override
    public final AlertDialog.Builder setNegativeButton(int i, DialogInterface.OnClickListener onClickListener) {
        return super.setNegativeButton(i, onClickListener);
    }
}
