/*
 * Deferred task whose int type picks the work: 0 runs the content provider's agreeCta on the
 * target, and any other value shows the soft keyboard for a verification code view.
 */
package com.miui.personalassistant.picker.business.imagetext.share;

import com.miui.personalassistant.service.express.view.VerificationCodeView;

public final class FocusEditTextTask implements Runnable {
    public final int type;

    public final Object target;

    /**
     * The target must be the class the type expects; the cast is checked only when run executes.
     */
    public FocusEditTextTask(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                WXShareContentProvider.agreeCta((WXShareContentProvider) obj);
                return;
            default:
                VerificationCodeView.showSoftKeyboard((VerificationCodeView) obj);
                return;
        }
    }
}
