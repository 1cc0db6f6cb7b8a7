/*
 * Relays share results to one listener held through a weak reference, so registering it does not
 * keep it alive; once it is collected or unset, results are dropped without notice.
 */
package com.miui.share;

import java.lang.ref.WeakReference;

public class ShareResultManager {
    private static WeakReference<OnShareResultListener> mShareResultListenerRef;

    static void setShareResultListener(OnShareResultListener shareResultListener) {
        mShareResultListenerRef = shareResultListener == null ? null : new WeakReference(shareResultListener);
    }

    public static void notifyShareResult(int shareFlag, int resultCode) {
        if (mShareResultListenerRef != null && mShareResultListenerRef.get() != null) {
            ((OnShareResultListener) mShareResultListenerRef.get()).onShareResult(shareFlag, resultCode);
        }
    }
}
