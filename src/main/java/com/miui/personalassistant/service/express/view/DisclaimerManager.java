/*
 * Shows an agreement dialog only while a preference flag is true, and tracks the pending flag
 * reads and the open dialogs so they can be torn down. showDisclaimer reads the flag on
 * AsyncTask's thread pool. Back on the main thread it either shows a dialog whose button clears
 * the flag and calls the listener, or calls the listener at once when the flag is already false.
 * Every task and dialog is tagged with a location, a preference key and a self-manage flag. The
 * destroy methods match on location, key or both, and onLeaveMinus removes everything that is not
 * self-managed.
 */
package com.miui.personalassistant.service.express.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.AppLog2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import torrolix.DataStoreWriter;
import app.privacy.PreferenceStore;

//通用声明弹窗管理员
public class DisclaimerManager {
    private static final String TAG = "DisclaimerManager";

    /**
     * Dialogs currently showing. This is null until the first dialog is built, and entries leave
     * on dismissal or on a destroy call.
     */
    private List<DialogPkg> mDialogPkgs;
    /**
     * Pending flag reads. Each is added before it executes and removed in onPostExecute or when a
     * destroy call cancels it.
     */
    private List<TagAsyncTask<Void, Void, Boolean>> mTasks;

    private DisclaimerManager() {
    }

    /**
     * The instance is created when Holder is first loaded, which is on the first getInstance call,
     * and class initialization makes it a single instance.
     */
    public static class Holder {
        static final DisclaimerManager sInstance = new DisclaimerManager();

        private Holder() {
        }
    }

    public interface OnAgreeClickListener {
        void onAgreeClick();
    }

    public static DisclaimerManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * Both location and key must be non-empty to match. If either is empty the result is false, so
     * such a request is never seen as already shown.
     */
    private boolean isDialogShown(String location, String prefKey) {
        if (mDialogPkgs != null && !mDialogPkgs.isEmpty() && !TextUtils.isEmpty(location) && !TextUtils.isEmpty(prefKey)) {
            for (DialogPkg pkg : mDialogPkgs) {
                if (location.equals(pkg.mLocation) && prefKey.equals(pkg.mPrefKey)) {
                    AppLog2.debugLog(TAG,"isDialogShown true");
                    return true;
                }
            }
            AppLog2.debugLog(TAG,"isDialogShown false");
        }
        return false;
    }

    /**
     * Uses the same matching rule as isDialogShown, applied to the pending flag reads.
     */
    private boolean isTaskRunning(String location, String prefKey) {
        if (mTasks != null && !mTasks.isEmpty() && !TextUtils.isEmpty(location) && !TextUtils.isEmpty(prefKey)) {
            for (TagAsyncTask<Void, Void, Boolean> task : mTasks) {
                if (location.equals(task.mLocation) && prefKey.equals(task.mPrefKey)) {
                    AppLog2.debugLog(TAG,"isTaskRunning true");
                    return true;
                }
            }
            AppLog2.debugLog(TAG,"isTaskRunning false");
        }
        return false;
    }

    /**
     * Both values non-empty matches on both fields, one empty matches on the other alone, and both
     * empty matches nothing. For example, destroyDialog(null, "k") dismisses every dialog keyed
     * "k" at any location.
     */
    private void destroyDialog(String location, String prefKey) {
        if (mDialogPkgs != null && !mDialogPkgs.isEmpty()) {
            boolean isEmptyLoc = TextUtils.isEmpty(location);
            boolean isEmptyPref = TextUtils.isEmpty(prefKey);
            Iterator<DialogPkg> iterator = mDialogPkgs.iterator();
            while (iterator.hasNext()) {
                DialogPkg pkg = iterator.next();
                if ((!isEmptyLoc && !isEmptyPref && location.equals(pkg.mLocation) && prefKey.equals(pkg.mPrefKey))
                        || (isEmptyLoc && !isEmptyPref && prefKey.equals(pkg.mPrefKey))
                        || (!isEmptyLoc && isEmptyPref && location.equals(pkg.mLocation))
                ) {
                    if (pkg.mDialog != null) {
                        pkg.mDialog.dismiss();
                    }
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove();
                }
            }
        }
    }

    private void destroyTask(String location, String prefKey) {
        if (mTasks != null && !mTasks.isEmpty()) {
            boolean isEmptyLoc = TextUtils.isEmpty(location);
            boolean isEmptyPref = TextUtils.isEmpty(prefKey);
            Iterator<TagAsyncTask<Void, Void, Boolean>> iterator = mTasks.iterator();
            while (iterator.hasNext()) {
                TagAsyncTask task = iterator.next();
                if ((!isEmptyLoc && !isEmptyPref && location.equals(task.mLocation) && prefKey.equals(task.mPrefKey))
                        || (isEmptyLoc && !isEmptyPref && prefKey.equals(task.mPrefKey))
                        || (!isEmptyLoc && isEmptyPref && location.equals(task.mLocation))
                ) {
                    // With cancel(false) the background read is not interrupted, but a cancelled
                    // AsyncTask runs onCancelled instead of onPostExecute, so no dialog and no
                    // listener call follow.
                    task.cancel(false);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Each public destroy method rejects an empty argument, so the both-empty case never reaches
     * destroyTask or destroyDialog.
     */
    public void destroyTaskByLocation(String location) {
        if (TextUtils.isEmpty(location)) return;

        destroyTask(location, null);
    }

    public void destroyTaskByPrefKey(String prefKey) {
        if (TextUtils.isEmpty(prefKey)) return;

        destroyTask(null, prefKey);
    }

    public void destroyDialogByLocation(String location) {
        if (TextUtils.isEmpty(location)) return;

        destroyDialog(location, null);
    }

    public void destroyDialogByPrefKey(String prefKey) {
        if (TextUtils.isEmpty(prefKey)) return;

        destroyDialog(null, prefKey);
    }

    /**
     * Cancels the pending reads first, so that no read still running for this key can go on to
     * show a dialog.
     */
    public void destroyAllByPrefKey(String prefKey) {
        destroyTaskByPrefKey(prefKey);
        destroyDialogByPrefKey(prefKey);
    }

    public void destroyAllByLocation(String location) {
        destroyTaskByLocation(location);
        destroyDialogByLocation(location);
    }

    /**
     * Drops every task and dialog whose self-manage flag is false, whatever its location or key.
     * Self-managed entries stay until a destroy call or dismissal removes them.
     */
    public void onLeaveMinus() {
        if (mTasks != null && !mTasks.isEmpty()) {
            Iterator<TagAsyncTask<Void, Void, Boolean>> iterator = mTasks.iterator();
            while (iterator.hasNext()) {
                TagAsyncTask task = iterator.next();
                if (!task.mIsSelfManage) {
                    task.cancel(false);
                    iterator.remove();
                }
            }
        }

        if (mDialogPkgs != null && !mDialogPkgs.isEmpty()) {
            Iterator<DialogPkg> iterator = mDialogPkgs.iterator();
            while (iterator.hasNext()) {
                DialogPkg pkg = iterator.next();
                if (!pkg.mIsSelfManage) {
                    if (pkg.mDialog != null) {
                        pkg.mDialog.dismiss();
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * An AsyncTask that carries the tags the lookup and destroy methods match on. Its private
     * constructor is reachable only from code inside DisclaimerManager.
     */
    public static abstract class TagAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
        String mLocation;
        String mPrefKey;
        boolean mIsSelfManage;

        private TagAsyncTask() {
        }
    }

    /**
     * Pairs a shown dialog with the same three tags that the tasks carry.
     */
    public static class DialogPkg {
        Dialog mDialog;
        String mLocation;
        String mPrefKey;
        boolean mIsSelfManage;

        private DialogPkg() {
        }
    }

    /**
     * Returns at once if context is null or a task or dialog with the same location and key
     * exists. For example, a second call with ("home", "k") while the first read is running does
     * nothing.
     */
    public void showDisclaimer(Context context, boolean isMinusCanceledOnTouchOutside, String location, String prefKey, boolean isLifeSelfManage, String disclaimerTitle, String disclaimerContent, @NonNull OnAgreeClickListener listener) {
        if (context == null
                //防止反复弹窗
                || isTaskRunning(location, prefKey)
                || isDialogShown(location, prefKey)
        ) {
            return;
        }

        TagAsyncTask<Void, Void, Boolean> task = new TagAsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... voids) {
                // A missing preference counts as true, so the dialog keeps appearing until the
                // button stores false.
                return PreferenceStore.sPrefs.getBoolean(prefKey, true);
            }

            @Override
            public void onPostExecute(Boolean show) {
                // The task removes itself first, so isTaskRunning stops blocking, and the dialog
                // entry added below takes over the duplicate check.
                if (mTasks != null) {
                    mTasks.remove(this);
                }

                if (show) {
                    final DialogPkg dialogPkg = new DialogPkg();
                    AlertDialog.a_2 builder = new AlertDialog.a_2(context, R.style.AlertDialog_Theme_DayNight);
                    builder.z(disclaimerTitle);
                    builder.k(disclaimerContent);

                    builder.u(R.string.pa_express_i_known, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Storing false makes later calls skip the dialog and go straight to
                            // the listener.
                            DataStoreWriter.putBoolean(prefKey, false);
                            listener.onAgreeClick();
                        }
                    });

                    // Any dismissal, the button's included, removes the entry so the same location
                    // and key can show a dialog again.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (mDialogPkgs != null) {
                                mDialogPkgs.remove(dialogPkg);
                            }
                        }
                    });

                    dialogPkg.mDialog = builder.C();
                    dialogPkg.mLocation = location;
                    dialogPkg.mPrefKey = prefKey;
                    dialogPkg.mIsSelfManage = isLifeSelfManage;
                    // The list is created on first use, like mTasks.
                    if (mDialogPkgs == null) {
                        mDialogPkgs = new LinkedList<>();
                    }
                    mDialogPkgs.add(dialogPkg);
                } else {
                    // The flag is already false, so the listener runs without a dialog.
                    listener.onAgreeClick();
                }
            }
        };
        task.mLocation = location;
        task.mPrefKey = prefKey;
        task.mIsSelfManage = isLifeSelfManage;
        if (mTasks == null) {
            mTasks = new LinkedList<>();
        }
        // The task is registered before it executes, so a call made while the read is running is
        // rejected by isTaskRunning.
        mTasks.add(task);
        // THREAD_POOL_EXECUTOR lets reads run in parallel rather than queue on AsyncTask's serial
        // default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
