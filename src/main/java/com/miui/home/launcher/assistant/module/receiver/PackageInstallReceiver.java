/*
 * Watches package add, remove, replace and data-clear broadcasts through two receivers: one for
 * the current user, and one registered for user handle 999. Both forward events to weakly held
 * listeners. The current-user receiver also keeps the most recently added package and its usage
 * count in preferences. It kills the process in two cases: when one specific package is added, or
 * when another is replaced while AssistantContext.decoupled() holds. Listeners are told which
 * receiver produced each event. Collected listeners are pruned while notifying, and listeners can
 * also be removed explicitly. The two receivers are registered and unregistered independently.
 */
package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.PrefUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import miui.os.Build;

public class PackageInstallReceiver {

    private static final String TAG = "PackageInstallReceiver";
    private static volatile PackageInstallReceiver sInstance;
    /**
     * Created on the first addUpdateListener call and shared by both receivers' notifications. It
     * is accessed only under this instance's monitor.
     */
    private List<WeakReference<OnPackageChangeListener>> mListeners;
    private Context mContext;

    private PackageInstallReceiver(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PackageInstallReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PackageInstallReceiver.class) {
                if (sInstance == null) {
                    sInstance = new PackageInstallReceiver(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册安装卸载的广播接收器
     */
    public void registerInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        // The package scheme is needed for package broadcasts to match. The name is later read
        // from the data URI's scheme-specific part.
        filter.addDataScheme("package");
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unRegisterInstallReceiver() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                PALog.e(TAG, "unRegisterReceiver: mReceiver, " + e.getMessage());
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a data URI are dropped, since the package name comes from it.
            if (intent == null || intent.getData() == null) {
                return;
            }
            String action = intent.getAction();
            String packageName = intent.getData().getSchemeSpecificPart();

            PALog.i(TAG, "action = " + intent.getAction() + " packageName = " + packageName);

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

                // Only an add event for this package name takes this branch. Replace or remove
                // events for the same name fail both conditions and are ignored, as are data-clear
                // events for other packages.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                        && "com.miui.personalassistant".equals(packageName)) {
                    //升级PA启动升级接口
                    if ("com.miui.personalassistant".equals(packageName) && !(Build.IS_DEBUGGABLE)) {
                        // Only on non-debuggable builds is auto_upgrade stored as true before the
                        // process is killed.
                        PAPreference.setBoolean(context, "auto_upgrade", true);
                    }
                    // 升级PA后结束当前进程
                    Process.killProcess(Process.myPid());
                } else if (!"com.miui.personalassistant".equals(packageName)) {
                    // For other packages, the last-added record is updated first, then listeners
                    // are notified with isXspace false.
                    onPackageChanged(action, packageName);
                    // 通知监听者包变化
                    traversalListener(action, packageName, false);
                }
            } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)
                    && "com.miui.personalassistant".equals(packageName)) {
                // 通知更新pa清数据界面
                AssistHolderController.getInstance().onPADataCleared();
            }


        }
    };

    /**
     * 注册分身上的广播接收器
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        filter.addDataScheme("package");
        // Receives package broadcasts for user handle 999 only. The null permission and null
        // scheduler mean any sender may deliver, and delivery happens on the main thread.
        mContext.registerReceiverAsUser(mXspaceReceiver, new UserHandle(999), filter,
                null, null);
    }

    public void unRegisterReceiver() {
        if (mXspaceReceiver != null) {
            try {
                mContext.unregisterReceiver(mXspaceReceiver);
            } catch (Exception e) {
                PALog.e(TAG, "unRegisterReceiver: mXspaceReceiver, " + e.getMessage());
            }
        }
    }

    private BroadcastReceiver mXspaceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getData() == null) {
                return;
            }
            String action = intent.getAction();
            // Only add, replace and remove are forwarded from this user. Data-clear events are
            // ignored, and the last-added record is never touched here.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                PALog.i(TAG, "xspace packageName=" + packageName);
                traversalListener(action, packageName, true);
            }
        }
    };

    public String getLastAddPackage() {
        // An empty string means no package is recorded. Removing or replacing the recorded package
        // resets it to this value.
        return PrefUtil.getString(mContext, "key_last_install_app", "");
    }

    public void setLastAddPackage(String packageName) {
        PrefUtil.setString(mContext, "key_last_install_app", packageName);
        // Every write resets the usage count to 0, including the write that clears the record.
        setLastAddPackageUsage(0);
    }

    public int getLastAddPackageUsage() {
        return PrefUtil.getInt(mContext, "key_last_install_app_usage", 0);
    }

    public void setLastAddPackageUsage(int usage) {
        PrefUtil.setInt(mContext, "key_last_install_app_usage", usage);
    }

    private void onPackageChanged(String action, String packageName) {
        PALog.d(TAG, "onPackageChanged action = " + action + " packageName = " + packageName);
        // A null or empty name leaves the preferences untouched.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            setLastAddPackage(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // Only a matching name clears the record. For example, with "a" recorded, removing "b"
            // leaves "a".
            if (TextUtils.equals(getLastAddPackage(), packageName)) {
                setLastAddPackage("");
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            if (TextUtils.equals(getLastAddPackage(), packageName)) {
                setLastAddPackage("");
            }

            // When decoupled, replacing that package kills the process after the record has been
            // updated.
            if (AssistantContext.decoupled() && "com.miui.home".equals(packageName)) {
                Process.killProcess(Process.myPid());
            }
        } else {
            PALog.d(TAG, "onPackageChanged action = " + action + " packageName = " + packageName);
        }
    }

    private void traversalListener(String action, String packageName, boolean isXspace) {
        // Used by both receivers. Listeners are called while the lock is held and receive the
        // action, the package and the receiver's flag.
        synchronized (this) {
            if (mListeners != null && !mListeners.isEmpty()) {
                Iterator<WeakReference<OnPackageChangeListener>> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    OnPackageChangeListener listener = iterator.next().get();
                    if (listener == null) {
                        iterator.remove();
                        PALog.d(TAG, "reference removed");
                    } else {
                        listener.onAppChanged(action, packageName, isXspace);
                    }
                }
            }
        }
    }

    public void addUpdateListener(OnPackageChangeListener listener) {
        synchronized (this) {
            if (mListeners == null) {
                mListeners = new LinkedList<>();
            }
            // The same listener may be added twice, and it is then notified once per entry.
            mListeners.add(new WeakReference<>(listener));
        }
    }

    public void removeUpdateListener(OnPackageChangeListener listener) {
        synchronized (this) {
            if (mListeners != null) {
                // Drops every entry pointing at this listener, including duplicates, plus any
                // entries whose referent has already been collected.
                mListeners.removeIf(reference -> reference.get() == null || reference.get() == listener);
            }
        }
    }

    public interface OnPackageChangeListener {
        void onAppChanged(String action, String packageName, boolean isXspace);
    }

}
