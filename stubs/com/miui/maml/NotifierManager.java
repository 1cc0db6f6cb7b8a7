// Stand-in for the MAML engine's NotifierManager: one per process; listeners acquire the notifier
// of a type (configuration change, hyper material ...) and are told of its events unless paused.
// The system broadcasts the engine turns into events are not listened to here.
package com.miui.maml;

import android.content.Context;
import android.content.Intent;

import com.miui.maml.util.HyperMaterialModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class NotifierManager {
    public static final String TYPE_CONFIG_CHANGE = "ConfigChange";
    public static final String TYPE_HYPER_MATERIAL = "HyperMaterial";

    public interface OnNotifyListener {
        void onNotify(Context context, Intent intent, Object extra);
    }

    /** Holds the hyper-material state the theme's layers draw with. */
    public static class HyperMaterialNotifier {
        private final HyperMaterialModel mModel = new HyperMaterialModel();

        public HyperMaterialModel getHyperMaterialModel() {
            return mModel;
        }
    }

    private static NotifierManager sInstance;

    private final HashMap<String, ArrayList<OnNotifyListener>> mListeners = new HashMap<>();
    private final HashSet<OnNotifyListener> mPaused = new HashSet<>();
    private final HyperMaterialNotifier mHyperMaterialNotifier = new HyperMaterialNotifier();

    private NotifierManager() {
    }

    public static synchronized NotifierManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotifierManager();
        }
        return sInstance;
    }

    public HyperMaterialNotifier getHyperMaterialNotifier() {
        return mHyperMaterialNotifier;
    }

    public synchronized void acquireNotifier(String type, OnNotifyListener listener) {
        ArrayList<OnNotifyListener> list = mListeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void releaseNotifier(String type, OnNotifyListener listener) {
        ArrayList<OnNotifyListener> list = mListeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
        mPaused.remove(listener);
    }

    public synchronized void pause(String type, OnNotifyListener listener) {
        mPaused.add(listener);
    }

    public synchronized void resume(String type, OnNotifyListener listener) {
        mPaused.remove(listener);
    }
}
