/*
 * Base task for the shortcut card. It holds either a card view or a Context through a weak
 * reference, so queued work does not keep them alive. run does nothing here, and subclasses fetch
 * the referent through getCardView or getContext, which return null if it was collected or was
 * never supplied.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;

import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;

import java.lang.ref.WeakReference;

public class BaseRunnable implements Runnable {

    private WeakReference<ShortCutsCardView> mCardWf;
    private WeakReference<Context> mContextWf;

    public BaseRunnable(ShortCutsCardView cardView) {
        mCardWf = new WeakReference<>(cardView);
    }

    public BaseRunnable(Context context) {
        mContextWf = new WeakReference<>(context);
    }

    @Override
    public void run() {

    }

    protected ShortCutsCardView getCardView() {
        return mCardWf != null ? mCardWf.get() : null;
    }

    protected Context getContext() {
        return mContextWf != null ? mContextWf.get() : null;
    }
}
