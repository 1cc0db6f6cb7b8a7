package com.miui.personalassistant.shopping.loader;

import android.os.AsyncTask;

/**
 * A shopping card task keyed by its url. A task dropped by its executor (rejected on execute, or
 * cancelled before it ran) is reported to the one reject listener under its key, so the loader
 * can request that url again.
 */
public abstract class ShoppingBindAsyncTask<P, G, R> extends AsyncTask<P, G, R> {
    private static OnTaskRejectListener sOnTaskRejectListener;

    private final String mKey;

    public ShoppingBindAsyncTask(String key) {
        mKey = key;
    }

    public static void setOnTaskRejectListener(OnTaskRejectListener listener) {
        sOnTaskRejectListener = listener;
    }

    @Override
    protected void onCancelled() {
        OnTaskRejectListener listener = sOnTaskRejectListener;
        if (listener != null) {
            listener.onTaskDiscarded(mKey);
        }
    }

    public interface OnTaskRejectListener {
        /** key: the url of the dropped task */
        void onTaskDiscarded(String key);
    }
}
