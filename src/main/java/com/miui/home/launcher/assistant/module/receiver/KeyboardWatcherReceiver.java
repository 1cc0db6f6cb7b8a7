/*
 * Passes input-method visible-height broadcasts to a single weakly held listener as a visibility
 * flag plus the height. The instance is a holder-class singleton. Callers register and unregister
 * the inner receiver with their own context. Only broadcasters holding the permission given at
 * registration reach it. Setting a listener replaces the previous one rather than adding another.
 */
package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.personalassistant.config.PALog;

import java.lang.ref.WeakReference;

public class KeyboardWatcherReceiver {

    private static final String ACTION_INPUT_METHOD_HEIGHT_CHANGED = "miui.intent.action.INPUT_METHOD_VISIBLE_HEIGHT_CHANGED";
    private static final String EXTRA_INPUT_METHOD_VISIBLE_HEIGHT =
            "miui.intent.extra.input_method_visible_height";
    private static final String PERMISSION_INTERNAL_GENERAL_API =
            "miui.permission.USE_INTERNAL_GENERAL_API";

    private static final String TAG = "KeyboardWatcherReceiver";

    public interface OnKeyBoardWatcherListener {
        void onKeyBoardVisibilityChanged(boolean visible, int y);
    }

    public static KeyboardWatcherReceiver getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * The holder class loads on the first getInstance call, and class initialization makes
     * creation thread safe without explicit locking.
     */
    private static class InstanceHolder {
        private static final KeyboardWatcherReceiver sInstance = new KeyboardWatcherReceiver();
    }

    private BroadcastReceiver mKeyBoardWatcherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PALog.d(TAG, "onReceiver " + action);
            if (action.equals(ACTION_INPUT_METHOD_HEIGHT_CHANGED)) {
                // A missing extra defaults to 0 and is reported as hidden. For example, a height
                // of 300 yields visible true with y 300.
                int y = intent.getIntExtra(EXTRA_INPUT_METHOD_VISIBLE_HEIGHT, 0);
                if (mOnKeyBoardWatcherListener != null && mOnKeyBoardWatcherListener.get() !=
                        null) {
                    mOnKeyBoardWatcherListener.get().onKeyBoardVisibilityChanged(y > 0, y);
                } else {
                    PALog.w(TAG, "don`t have listener");
                }
            }
        }
    };

    private KeyboardWatcherReceiver() {
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_INPUT_METHOD_HEIGHT_CHANGED);
        // The permission argument requires the sender to hold it. The null scheduler delivers
        // onReceive on the main thread.
        context.registerReceiver(mKeyBoardWatcherReceiver, filter, PERMISSION_INTERNAL_GENERAL_API,
                null);
    }

    public void unRegisterReceiver(Context context) {
        try {
            context.unregisterReceiver(mKeyBoardWatcherReceiver);
        } catch (Exception e) {
            PALog.e(TAG, "unRegisterReceiver: " + e.getMessage());
        }
    }

    /**
     * Weak, so this singleton does not keep the listener alive. Once the listener is collected,
     * broadcasts fall into the warning branch.
     */
    private WeakReference<OnKeyBoardWatcherListener> mOnKeyBoardWatcherListener;

    public void setOnKeyBoardWatcherListener(OnKeyBoardWatcherListener listener) {
        // The old reference is cleared first, so passing null still detaches the previous
        // listener. Later broadcasts then only log a warning.
        if (mOnKeyBoardWatcherListener != null) {
            mOnKeyBoardWatcherListener.clear();
        }
        if (listener != null) {
            mOnKeyBoardWatcherListener = new WeakReference<>(listener);
        }
    }

}
