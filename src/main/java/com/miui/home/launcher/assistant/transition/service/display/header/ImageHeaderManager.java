/*
 * Holds one process-wide header image for the assistant panel. It is a user-cropped local picture,
 * an operation picture from the network, or none, and it is pushed with a derived colour mode to
 * the background view, the display card and the status bar. InitTask restores the image from disk;
 * until it finishes, showImage and cleanImage return early and refreshOperationImageIfNeeded is
 * queued. RefreshOpeTask, ShowTask and CleanTask do disk and network work in the background and
 * apply their results to the shared fields in onPostExecute. mOpeDiskLock serializes the operation
 * image and info files, mClosedIdDiskLock the closed-id file, and the instance monitor the
 * closed-id list.
 */
package com.miui.home.launcher.assistant.transition.service.display.header;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.ui.AssistHolderBgView;
import com.miui.home.launcher.assistant.transition.core.ui.AssistHolderContentView;
import com.miui.home.launcher.assistant.transition.core.utils.PhotoPickUtils;
import com.miui.home.launcher.assistant.transition.service.display.DisplayCardView;
import com.miui.internal.R;
import com.miui.personalassistant.utils.SystemUiManager;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.operation.model.OpeHeaderImageInfo;
import com.miui.personalassistant.util.DisplayUtil;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ImageHeaderManager {
    private static final String TAG = "ImageHeaderManager";
    /**
     * The three image states held in mImageState. Every place that sets LOCAL_IMAGE or
     * OPERATION_IMAGE does so only alongside a non-null mBitmap.
     */
    private static final byte NO_IMAGE = 0;
    private static final byte LOCAL_IMAGE = 1;
    private static final byte OPERATION_IMAGE = 2;
    /**
     * Marks the colour mode as unset. Applied modes are 0, 1 or 2, as named by getColorModeDesc.
     */
    private static final int INVALID_COLOR_MODE = -1;

    /**
     * Initialization stages. initialize moves UNINITIALIZED to INITIALIZING, and
     * InitTask.onPostExecute moves it to INITIALIZED; nothing moves it back.
     */
    private static final byte UNINITIALIZED = 0;
    private static final byte INITIALIZING = 1;
    private static final byte INITIALIZED = 2;

    /**
     * volatile, so the double-checked locking in getInstance never hands a partly constructed
     * instance to another thread.
     */
    private static volatile ImageHeaderManager sInstance;

    private byte mInitState = UNINITIALIZED;
    private byte mImageState = NO_IMAGE;
    private Context mContext;
    private Bitmap mBitmap;
    /**
     * Stays INVALID_COLOR_MODE until an image or a fallback mode is applied; resetNoImage returns
     * it to that value.
     */
    private int mColorMode = INVALID_COLOR_MODE;
    private OpeHeaderImageInfo mOpeImageInfo;
    /**
     * Ids of operation images the user has dismissed. isOpeInfoClosed reads this list in the
     * background and copyClosedOpeIds replaces it; both hold the instance monitor.
     */
    private List<String> mClosedOpeIds;
    /**
     * The last refresh started. refreshOperationImageIfNeeded starts a new one only when this is
     * null, cancelled or finished.
     */
    private RefreshOpeTask mRefreshTask;
    /**
     * Set from outside through updateHeaderViewVisibility; it only gates display tracking.
     */
    private boolean mHeaderViewVisible;

    /**
     * Held around each read or write of the operation image file and the operation info file, so a
     * read of both never overlaps a write of either.
     */
    private final Object mOpeDiskLock = new Object();
    private final Object mClosedIdDiskLock = new Object();
    /**
     * Records a refresh that was requested before initialization finished. InitTask.onPostExecute
     * clears it and runs the refresh once, so repeated early requests collapse into one.
     */
    private boolean mHasPendingRefreshTask;

    /**
     * Keeps the application context rather than the caller's, because the instance lives for the
     * whole process.
     */
    private ImageHeaderManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static ImageHeaderManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageHeaderManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageHeaderManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Must run on the main thread, which keeps the unsynchronized mInitState checks consistent
     * with InitTask.onPostExecute. The first call starts InitTask, and a call while INITIALIZING
     * does nothing. A call after INITIALIZED re-applies the cached bitmap and colour mode to the
     * current views and reports a display event, without reloading from disk.
     */
    @MainThread
    public void initialize() {
        if (mInitState == UNINITIALIZED) {
            mInitState = INITIALIZING;
            PALog.i(TAG, "initialize: home proc start");
            // Runs on the shared thread pool rather than AsyncTask's default serial executor, so
            // it does not queue behind other tasks.
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (mInitState == INITIALIZED) {
            PALog.i(TAG, "initialize: launcher restart: imageState " + getImageStateDesc(mImageState));
            updateAllRelativeUI("init", mBitmap, mColorMode);
            trackHeaderImageDisplay("init");
        }
    }

    /**
     * Loads the persisted header in the background and hands a Result back to the main thread,
     * where it becomes the initial state.
     */
    private class InitTask extends AsyncTask<Void, Void, InitTask.Result> {

        @Override
        protected Result doInBackground(Void... params) {
            // One preference gates both sources: when it is false, no image is loaded even if
            // files remain on disk. Migration runs first, so a picture moved from the home side is
            // already on disk for the file check below.
            boolean showLocalBitmap = PAPreference.getBoolean(mContext, "key_app_setting_header_bg", false);
            localBitmapMigration(showLocalBitmap);
            Result result = new Result();
            if (showLocalBitmap) {
                // The cropped local file takes priority; the operation file is examined only when
                // no local file exists.
                if (PhotoPickUtils.isTempFileExist(mContext, "croped_header_background.png")) {
                    Bitmap bitmap = getLocalBitmap(mContext);
                    // A local file that exists but cannot be decoded turns the preference off and
                    // deletes the file, so the next start does not retry the same broken file.
                    if (bitmap == null) {
                        PALog.w(TAG, "InitTask: local image should be shown, but can't load");
                        PAPreference.setBoolean(mContext, "key_app_setting_header_bg", false);
                        PhotoPickUtils.deleteTempFile(mContext, "croped_header_background.png");
                        result.imageState = NO_IMAGE;
                    } else {
                        result.imageState = LOCAL_IMAGE;
                        result.bitmap = bitmap;
                        result.colorMode = ImageUtil.getBitmapColorModeSafely(result.bitmap);
                    }
                } else if (PhotoPickUtils.isTempFileExist(mContext, "operation_photo")) {
                    OpeLoadResult opeResult = readOpeImageAndInfoFromDisk(mContext);
                    // The image and the info must both load. If either fails, the preference is
                    // cleared and both operation files are deleted.
                    if (opeResult == null || opeResult.opeInfo == null || opeResult.bitmap == null) {
                        PALog.w(TAG, "InitTask: ope image should be shown, but can't load, "
                                + (opeResult == null ?
                                "ret null" :
                                "bitmap " + opeResult.bitmap + ", opeInfo " + opeResult.opeInfo));
                        PAPreference.setBoolean(mContext, "key_app_setting_header_bg", false);
                        writeOpeImageToDisk("init", null);
                        writeOpeInfoToDisk("init", null);
                        result.imageState = NO_IMAGE;
                    } else {
                        result.imageState = OPERATION_IMAGE;
                        result.opeInfo = opeResult.opeInfo;
                        result.bitmap = opeResult.bitmap;
                        // An explicit colour in the info wins over sampling the bitmap; see
                        // getOpeColorMode.
                        result.colorMode = getOpeColorMode(opeResult.opeInfo, opeResult.bitmap);
                    }
                }
            }
            // Closed ids are read whatever the image state, because a later refresh needs them to
            // reject dismissed operations.
            result.closedOpeIds = getClosedOpeIds(mContext);
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // Set to initialized even when result is null, so later calls are not blocked forever.
            // In that case the fields keep their defaults and the state stays NO_IMAGE.
            mInitState = INITIALIZED;
            if (result != null) {
                mImageState = result.imageState;
                mBitmap = result.bitmap;
                mColorMode = result.colorMode;
                mOpeImageInfo = result.opeInfo;
                mClosedOpeIds = result.closedOpeIds;

                // With no image nothing is pushed here, and the views keep whatever they already
                // show.
                if (mImageState != NO_IMAGE && mBitmap != null) {
                    updateAllRelativeUI("init", mBitmap, mColorMode);
                }
            } else {
                PALog.w(TAG, "InitTask: result can't be null, system error");
            }

            PALog.d(TAG, "initialize: state " + getImageStateDesc(mImageState));

            // A refresh requested during initialization runs now, after the fields above are set.
            // It therefore sees the restored state and skips itself if a local image was restored.
            if (mHasPendingRefreshTask) {
                mHasPendingRefreshTask = false;
                refreshOperationImageIfNeeded();
            }

            trackHeaderImageDisplay("init");
        }

        /**
         * Carries data from doInBackground to onPostExecute. When nothing was loaded, imageState
         * keeps its default NO_IMAGE (0) and colorMode its default 0.
         */
        class Result {
            byte imageState;
            Bitmap bitmap;
            int colorMode;
            OpeHeaderImageInfo opeInfo;
            List<String> closedOpeIds;
        }
    }

    /**
     * 从桌面迁移本地头图
     * @param localBitmapPresent 是否设置了本地图片
     */
    private void localBitmapMigration(boolean localBitmapPresent) {
        // Runs only when AssistantContext.decoupled() is true. The key_head_image_migration flag
        // is set once there is nothing left to move: no local image, home has none, or the copy
        // succeeded. It stays unset, so the next init retries, when home reports an image that
        // could not be decoded or when the write to disk fails.
        if (!AssistantContext.decoupled()) {
            return;
        }

        if (!localBitmapPresent) {
            PrefUtil.setBoolean(mContext, "key_head_image_migration", true);
            return;
        }

        // Already migrated during an earlier start.
        if (PrefUtil.getBoolean(mContext, "key_head_image_migration", false)) {
            return;
        }

        ImageMigration data = readFromHome(mContext);
        // readFromHome returns null when home gives no image uri, which counts as nothing to
        // migrate.
        if (data == null || !data.exist) {
            PrefUtil.setBoolean(mContext, "key_head_image_migration", true);
            return;
        }

        // exist is still true here, for example when the home call threw or returned no bundle, so
        // the flag stays unset for a retry.
        if (data.bitmap == null) {
            return;
        }

        // The home copy is deleted only after the local write succeeds, so a failed write never
        // loses the picture.
        if (PhotoPickUtils.writeBitmapToDisk(mContext, "croped_header_background.png", data.bitmap)) {
            deleteInHome(mContext);
            PrefUtil.setBoolean(mContext, "key_head_image_migration", true);
        }
    }

    /**
     * 网络请求刷新运营图片
     */
    @MainThread
    public void refreshOperationImageIfNeeded() {
        // Runs on the main thread, like the onPostExecute methods that update these fields. Before
        // initialization the request is only remembered in mHasPendingRefreshTask. A local image
        // blocks the refresh entirely, because operation images never replace it.
        if (mInitState != INITIALIZED) {
            mHasPendingRefreshTask = true;
            PALog.w(TAG, "refreshOperationImageIfNeeded: not initialized");
            return;
        }

        if (mImageState == LOCAL_IMAGE) {
            if (mOpeImageInfo != null) {
                PALog.w(TAG, "refreshOperationImageIfNeeded: should show local image, but operation image is shown");
            }
            PALog.d(TAG, "refreshOperationImageIfNeeded: show local image");
            return;
        }

        // Allows one refresh at a time. The check reads the task status, so a finished task left
        // in mRefreshTask by an early return in onPostExecute does not block a new one.
        if (mRefreshTask != null &&
                !mRefreshTask.isCancelled() &&
                mRefreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            PALog.w(TAG, "refreshOperationImageIfNeeded: have a running task");
            return;
        }

        PALog.d(TAG, "refreshOperationImage");
        mRefreshTask = new RefreshOpeTask();
        // Param is an inner class of the task, so it is created through the task instance. The
        // current info is passed as a snapshot, and the background compares against what was shown
        // when the refresh began.
        RefreshOpeTask.Param param = mRefreshTask.new Param();
        param.opeInfo = mOpeImageInfo;
        mRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    /**
     * Fetches the latest operation info, decides through flag bits what must change, downloads and
     * saves a new image when needed, and applies the outcome on the main thread. A null Result
     * means the task failed, and nothing is applied.
     */
    private class RefreshOpeTask extends AsyncTask<RefreshOpeTask.Param, Void, RefreshOpeTask.Result> {
        class Param {
            OpeHeaderImageInfo opeInfo;
        }

        /**
         * flag combines FLAG_UPDATE_BITMAP and FLAG_UPDATE_OPE_INFO, so its value runs from 0
         * (nothing to apply) to 3 (both). A set bit paired with a null bitmap or null info means
         * that part is cleared.
         */
        class Result {
            byte flag; // 0x01: bitmap, 0x02: opeInfo
            private static final byte FLAG_UPDATE_BITMAP = 0x01;
            private static final byte FLAG_UPDATE_OPE_INFO = 0x02;
            Bitmap bitmap;
            int colorMode;
            OpeHeaderImageInfo opeInfo;
        }

        @Override
        protected Result doInBackground(Param... params) {
            // Any call shape other than exactly one Param yields a null result.
            if (params == null || params.length != 1) {
                return null;
            }

            OpeHeaderImageInfo oldInfo = params[0].opeInfo;
            try {
                Result result = new Result();
                // Fills result with the candidate info and the initial flag bits. A network
                // failure leaves the old info and no bits set.
                getCandidateOpeInfoAndState(oldInfo, result);

                PALog.d(TAG, "RefreshOpeTask.bg: candidate flag " + result.flag +
                        ", bitmap " + (result.bitmap == null ? "null" : "nonNull") +
                        ", info " + result.opeInfo
                );

                // No bits set means the server offered nothing new, so only the current info is
                // rechecked. If it is still inside its period and not closed, nothing happens. If
                // it has expired or been closed, both bits are set with null values so
                // onPostExecute clears the header, and the disk copies are deleted.
                if (result.flag <= 0) {
                    if (result.opeInfo != null) {
                        if (isOpeInfoValid(result.opeInfo)) {
                            result.flag = 0;
                        } else {
                            result.flag |= Result.FLAG_UPDATE_BITMAP;
                            result.flag |= Result.FLAG_UPDATE_OPE_INFO;
                            result.bitmap = null;
                            result.opeInfo = null;

                            writeOpeInfoToDisk("refresh", null);
                            writeOpeImageToDisk("refresh", null);
                        }
                    } else {
                        result.flag = 0;
                    }
                    return result;
                }

                if (result.opeInfo != null) {
                    if (isOpeInfoValid(result.opeInfo)) {
                        boolean needUpdateBelow = false;

                        if ((result.flag & Result.FLAG_UPDATE_BITMAP) != 0) {
                            // A candidate with bits set passed isOpeInfoCorrect and is non-null,
                            // which guarantees that extra and its icon are present here.
                            final Bitmap bitmap = loadOpeBitmapFromNet(result.opeInfo.getExtra().getIcon());
                            if (bitmap == null) {
                                PALog.w(TAG, "RefreshOpeTask: ope bitmap download failed");
                                needUpdateBelow = false;
                            } else {
                                // The image is saved off this thread so the task can continue.
                                // writeOpeImageToDisk takes mOpeDiskLock, so the save does not
                                // interleave with the info write below.
                                ThreadDispatcher.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        writeOpeImageToDisk("refresh", bitmap);
                                    }
                                });

                                needUpdateBelow = true; // 无网络图片不更新 Info，直到下一次有图片。
                                result.bitmap = bitmap;
                                result.colorMode = getOpeColorMode(result.opeInfo, bitmap);
                            }
                        } else {
                            // Only the info bit is set in this case, so the current bitmap stays
                            // and the info still has to be saved.
                            needUpdateBelow = true;
                        }

                        // 保存 Info，失败或网络图片刷新失败时回退至没有图片状态
                        if (needUpdateBelow && (result.flag & Result.FLAG_UPDATE_OPE_INFO) != 0
                                ? !writeOpeInfoToDisk("refresh", result.opeInfo)
                                : !needUpdateBelow) {
                            // Reached when the download failed, or when the info had to be saved
                            // and writeOpeInfoToDisk returned false. For example, a failed
                            // download leaves needUpdateBelow false, so the condition reduces to
                            // !needUpdateBelow, which is true. Both files are then deleted, and
                            // the flags ask onPostExecute to clear the header.
                            writeOpeImageToDisk("refresh", null);
                            writeOpeInfoToDisk("refresh", null);

                            result.flag |= Result.FLAG_UPDATE_BITMAP;
                            result.flag |= Result.FLAG_UPDATE_OPE_INFO;
                            result.bitmap = null;
                            result.opeInfo = null;
                        }
                    } else {
                        // The new info is outside its time period, because closed ones were
                        // already filtered out. If an old info was shown, the header is cleared;
                        // with no old info nothing was shown, so nothing is applied.
                        if (oldInfo != null) {
                            result.flag |= Result.FLAG_UPDATE_BITMAP;
                            result.flag |= Result.FLAG_UPDATE_OPE_INFO;
                            result.bitmap = null;
                            result.opeInfo = null;

                            writeOpeInfoToDisk("refresh", null);
                            writeOpeImageToDisk("refresh", null);
                        } else {
                            result.flag = 0;
                        }
                    }

                } else {
                    // The server returned no info while an old one existed, since a null candidate
                    // with bits set arises only then. The header and both files are cleared.
                    result.flag |= Result.FLAG_UPDATE_BITMAP;
                    result.flag |= Result.FLAG_UPDATE_OPE_INFO;
                    result.bitmap = null;
                    result.opeInfo = null;

                    writeOpeInfoToDisk("refresh", null);
                    writeOpeImageToDisk("refresh", null);
                }

                return result;
            } catch (Exception e) {
                PALog.e(TAG, "RefreshOpeTask.doInBackground: failed, " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);

            if (result == null) {
                PALog.w(TAG, "RefreshOpeTask: task exception , result null, do nothing");
                return;
            }

            final byte flag = result.flag;
            // Nothing to apply, matching a zeroed flag from doInBackground.
            if (flag <= 0) {
                PALog.w(TAG, "RefreshOpeTask: flag " + flag + ", do nothing");
                return;
            }

            Bitmap bitmap = result.bitmap;

            // The user set a local image while this task ran. The refreshed bitmap is recycled and
            // the operation files are deleted again, so the local image stays and no operation
            // data remains on disk.
            if (mImageState == LOCAL_IMAGE) {
                PALog.w(TAG, "RefreshOpeTask: no image before refresh, local image after refresh,"
                        + "refresh too slow, clean ope info if needed");
                if (bitmap != null) {
                    bitmap.recycle();
                }

                mOpeImageInfo = null;

                ThreadDispatcher.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        writeOpeImageToDisk("after_refresh", null);
                        writeOpeInfoToDisk("after_refresh", null);
                    }
                });

                return;
            }

            boolean updateBMP = (flag & Result.FLAG_UPDATE_BITMAP) != 0;
            boolean updateInfo = (flag & Result.FLAG_UPDATE_OPE_INFO) != 0;
            if (updateBMP || updateInfo) {
                if (updateBMP) {
                    // A null bitmap here clears the image.
                    mBitmap = result.bitmap;
                    mColorMode = result.colorMode;
                }

                if (updateInfo) {
                    mOpeImageInfo = result.opeInfo;
                    // The colour mode is recomputed from the info and the current bitmap, so an
                    // explicit colour in the info wins and the bitmap is the fallback.
                    mColorMode = getOpeColorMode(mOpeImageInfo, mBitmap);
                }

                // The UI is pushed once, after both fields are updated.
                updateAllRelativeUI("refresh", mBitmap, mColorMode);
            }

            // The state is derived from mBitmap alone.
            mImageState = mBitmap != null ? OPERATION_IMAGE : NO_IMAGE;

            trackHeaderImageDisplay("refresh");

            logState("RefreshOpeTask.post: flag " + flag);

            // Cleared only on the path where results were applied.
            mRefreshTask = null;
        }

        /**
         * 从网络获取运营信息
         */
        private void getCandidateOpeInfoAndState(OpeHeaderImageInfo oldInfo, @NonNull  Result result) {
            // A new info is taken only if it is not closed, passes isOpeInfoCorrect and differs
            // from the old one by equals. A null response counts as correct and not closed. With
            // old info present, it sets the info bit, plus the bitmap bit when the old info had an
            // icon, and a null candidate, which clears the header. With no old info it equals the
            // old one and nothing changes.
            try {
                OpeHeaderImageInfo newInfo = OperationRequest.reqOpeHeaderImageInfo(mContext);
                PALog.d(TAG, "getCandidateOpeInfoAndState: oldInfo: " + oldInfo + ", newInfo: " + newInfo);
                if (!isOpeInfoClosed(newInfo) &&
                        isOpeInfoCorrect(newInfo) &&
                        !Objects.equals(newInfo, oldInfo)) {
                    result.flag |= Result.FLAG_UPDATE_OPE_INFO;
                    if (isImageChange(oldInfo, newInfo)) {
                        result.flag |= Result.FLAG_UPDATE_BITMAP;
                    }
                    result.opeInfo = newInfo;
                    PALog.d(TAG, "getCandidateOpeInfoAndState: return newInfo");
                } else {
                    result.opeInfo = oldInfo;
                    PALog.d(TAG, "getCandidateOpeInfoAndState: return oldInfo");
                }
            } catch (Exception e) {
                PALog.e(TAG, "getCandidateOpeInfoAndState: net failed, " + e.getMessage());
                result.opeInfo = oldInfo;
            }
        }

        /**
         * Compares icon presence first: exactly one side having a non-empty icon counts as a
         * change. When both have one, the strings are compared; when neither has one, nothing
         * changed. For example, "a" and "a" give false, "a" and "b" give true, and none and "a"
         * give true.
         */
        private boolean isImageChange(OpeHeaderImageInfo oldInfo, OpeHeaderImageInfo newInfo) {
            boolean oldValid = oldInfo != null &&
                    oldInfo.getExtra() != null &&
                    !TextUtils.isEmpty(oldInfo.getExtra().getIcon());
            boolean newValid = newInfo != null &&
                    newInfo.getExtra() != null &&
                    !TextUtils.isEmpty(newInfo.getExtra().getIcon());
            if ((oldValid ^ newValid)) {
                return true;
            } else {
                return oldValid && !TextUtils.equals(oldInfo.getExtra().getIcon(), newInfo.getExtra().getIcon());
            }
        }

        /**
         * Synchronized on the manager because copyClosedOpeIds replaces the list on the main
         * thread while this runs in the background. A null info or a null id is never closed.
         */
        private boolean isOpeInfoClosed(OpeHeaderImageInfo info) {
            if (info == null) {
                return false;
            }

            synchronized (ImageHeaderManager.this) {
                if (info.getId() != null &&
                        mClosedOpeIds != null &&
                        mClosedOpeIds.contains(info.getId())) {
                    PALog.i(TAG, "isOpeInfoClosed: true, id(" + info.getId() + ") has been closed");
                    return true;
                }
                return false;
            }
        }

        /**
         * Valid means not closed and startTime ≤ now < endTime in milliseconds, so an info whose
         * end time equals now has already expired.
         */
        private boolean isOpeInfoValid(@NonNull OpeHeaderImageInfo info) {
            if (isOpeInfoClosed(info)) {
                return false;
            }

            long now = System.currentTimeMillis();
            boolean valid = info.getStartTime() <= now && now < info.getEndTime();
            if (!valid) {
                PALog.i(TAG, "isOpeInfoValid: false, ope info is out of valid period");
            }
            return valid;
        }
    }

    /**
     * Switches the header to the local cropped picture. When an operation image is shown, its
     * files are deleted and its id is recorded as closed. The local file is then loaded if
     * present, ending in LOCAL_IMAGE or NO_IMAGE. source is passed through only for tracking.
     */
    public void showImage(byte source) {
        if (mInitState != INITIALIZED) {
            PALog.w(TAG, "showImage: execute before initialized");
            return;
        }

        // Only logged: the call goes on, so a first local image can still be set.
        if (mImageState == NO_IMAGE) {
            PALog.w(TAG, "showImage: no image before");
        }

        String logContent = "showImage: imageState " + getImageStateDesc(mImageState);

        ShowTask task = new ShowTask(source);
        ShowTask.Param param = task.new Param();
        param.imageState = mImageState;

        // The closed id is recorded only when the shown operation info has an id. Otherwise the
        // operation files are still deleted, but no id is stored.
        if (param.imageState == OPERATION_IMAGE && mOpeImageInfo != null && !TextUtils.isEmpty(mOpeImageInfo.getId())) {
            param.closedOpeIds = copyClosedOpeIds();
            logContent += ", closed ope id " + mOpeImageInfo.getId();
        } else if (param.imageState == OPERATION_IMAGE) {
            PALog.w(TAG, "cleanImage: ope_image, but mOpeImageInfo null or id empty");
        }

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);

        PALog.d(TAG, logContent);
    }

    /**
     * Carries the caller's source code through to trackHeaderImageChange in onPostExecute.
     */
    class ShowTask extends AsyncTask<ShowTask.Param, Void, ShowTask.Result> {
        byte source;

        ShowTask(byte source) {
            this.source = source;
        }

        @Override
        protected Result doInBackground(Param... params) {
            if (params == null || params.length != 1) {
                return null;
            }

            final Param param = params[0];
            Result result = new Result();

            try {
                // The operation files are deleted before the local file is read. Failures here are
                // logged without stopping the local load below.
                if (param.imageState == OPERATION_IMAGE) {
                    writeOpeImageToDisk("show", null);
                    writeOpeInfoToDisk("show", null);

                    if (param.closedOpeIds != null) {
                        writeClosedOpeIdsToDisk(mContext, param.closedOpeIds);
                        PALog.d(TAG, "closedOpeIds: " + param.closedOpeIds);
                    }
                }
            } catch (Exception e) {
                PALog.e(TAG, "ShowTask: ope info deletion failed, " + e.getMessage());
            }

            try {
                // When not decoupled, the cropped photo is first copied over through
                // PhotoPickUtils.copyCropPhotoFromPA before the file check.
                if (!AssistantContext.decoupled()) {
                    PhotoPickUtils.copyCropPhotoFromPA(mContext);
                }

                if (PhotoPickUtils.isTempFileExist(mContext, "croped_header_background.png")) {
                    result.bitmap = getLocalBitmap(mContext);
                    if (result.bitmap != null) {
                        result.colorMode = ImageUtil.getBitmapColorModeSafely(result.bitmap);
                    }
                }
            } catch (Exception e) {
                PALog.e(TAG, "ShowTask: local bitmap creating failed, " + e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);

            if (result == null) {
                PALog.w(TAG, "ShowTask: result null");
                return;
            }

            // The change event is tracked before the fields change, so fillImageRelateParam
            // reports the image being replaced. The add event is tracked after the change, so it
            // reports the new image.
            byte beforeState = mImageState;
            if (beforeState != NO_IMAGE) {
                trackHeaderImageChange(source, false, mBitmap != null);
            }

            // 不管有没有本地图片，都清除运营信息
            mOpeImageInfo = null;

            if (result.bitmap == null) {
                PALog.w(TAG, "ShowTask: bitmap null");
                // Without a local bitmap the colour mode falls back to the launcher background: 2
                // on a light one, 0 otherwise.
                mColorMode = AssistHolderController.getInstance().isLauncherLightBg() ? 2 : 0;
            } else {
                mColorMode = result.colorMode;
            }

            mBitmap = result.bitmap;
            mImageState = mBitmap != null ? LOCAL_IMAGE : NO_IMAGE;

            updateAllRelativeUI("show", mBitmap, mColorMode);
            trackHeaderImageDisplay("show");

            if (beforeState == NO_IMAGE) {
                trackHeaderImageChange(source, true, mBitmap != null);
            }

            logState("ShowTask.post");
        }

        /**
         * imageState is the state at call time. closedOpeIds stays null unless an operation id is
         * to be recorded.
         */
        class Param {
            byte imageState;
            List<String> closedOpeIds;
        }

        class Result {
            Bitmap bitmap;
            int colorMode;
        }
    }

    /**
     * Removes whatever image is shown. It turns the preference off, deletes either the local file
     * or the operation files depending on state, and records a shown operation id as closed.
     * Returns early before initialization or when nothing is shown.
     */
    public void cleanImage(byte source) {
        if (mInitState != INITIALIZED) {
            PALog.w(TAG, "cleanImage: execute before initialized");
            return;
        }

        if (mImageState == NO_IMAGE) {
            PALog.w(TAG, "cleanImage: no image");
            return;
        }

        String logContent = "cleanImage: imageState " + getImageStateDesc(mImageState);

        CleanTask task = new CleanTask();
        CleanTask.Param param = task.new Param();
        param.imageState = mImageState;
        if (param.imageState == OPERATION_IMAGE && mOpeImageInfo != null && !TextUtils.isEmpty(mOpeImageInfo.getId())) {
            param.closedOpeIds = copyClosedOpeIds();
            logContent += ", closed ope id " + mOpeImageInfo.getId();
        } else if (param.imageState == OPERATION_IMAGE) {
            PALog.w(TAG, "cleanImage: ope_image, but mOpeImageInfo null or id empty");
        }

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);

        PALog.d(TAG, logContent);
    }

    /**
     * Returns nothing. The in-memory reset happens in onPostExecute whatever the background
     * deletions achieved.
     */
    class CleanTask extends AsyncTask<CleanTask.Param, Void, Void> {

        @Override
        protected Void doInBackground(Param... params) {
            if (params == null || params.length != 1) {
                return null;
            }

            // Cleared first, so InitTask on the next start loads no image even if a deletion below
            // fails.
            PAPreference.setBoolean(mContext, "key_app_setting_header_bg", false);

            final Param param = params[0];

            if (param.imageState == LOCAL_IMAGE && PhotoPickUtils.isTempFileExist(mContext, "croped_header_background.png")) {
                PhotoPickUtils.deleteTempFile(mContext, "croped_header_background.png");
            } else if (param.imageState == OPERATION_IMAGE) {
                writeOpeImageToDisk("clean", null);
                writeOpeInfoToDisk("clean", null);

                if (param.closedOpeIds != null) {
                    writeClosedOpeIdsToDisk(mContext, param.closedOpeIds);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The views are handed the null image, with the launcher-based fallback colour, before
            // resetNoImage recycles the old bitmap.
            updateAllRelativeUI("clean", null, INVALID_COLOR_MODE);
            resetNoImage();
            logState("CleanTask.post");
        }

        class Param {
            byte imageState;
            List<String> closedOpeIds;
        }
    }

    /**
     * Returns the in-memory state to NO_IMAGE and recycles the bitmap unless it is already
     * recycled. The disk side is left to the caller.
     */
    private void resetNoImage() {
        mImageState = NO_IMAGE;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        mOpeImageInfo = null;
        mColorMode = INVALID_COLOR_MODE;
    }

    /**
     * A null bitmap forces the colour mode to the launcher fallback, 2 on a light launcher
     * background and 0 otherwise, so the INVALID_COLOR_MODE passed by CleanTask never reaches the
     * views. The same values then go to the background view, the display card and the status bar,
     * in that order.
     */
    private void updateAllRelativeUI(String from, Bitmap bitmap, int colorMode) {
        if (bitmap == null) {
            colorMode = AssistHolderController.getInstance().isLauncherLightBg() ? 2 : 0;
        }
        updateHeaderImage(from, bitmap, colorMode);
        updateDisplayContentColor(from, bitmap != null, colorMode);
        updateStatusBarContentColor(from, bitmap != null, colorMode);
    }

    /**
     * colorMode is reduced to a boolean here: any mode other than 0, including 1 and 2, counts as
     * true.
     */
    private void updateHeaderImage(String from, Bitmap headerImage, int colorMode) {
        AssistHolderBgView bgView = AssistHolderController.getInstance().getAssistHolderBg();
        if (bgView != null) {
            bgView.updateHeaderImage(headerImage, colorMode != 0);
        } else {
            PALog.w(TAG, "updateHeaderImage: update from " + from + ", bgView null");
        }
    }

    /**
     * Returns early, without touching anything, while either the content view or its display card
     * is absent.
     */
    private void updateDisplayContentColor(String from, boolean isHeaderImage, int colorMode) {
        AssistHolderContentView contentView = AssistHolderController.getInstance().getAssistHolderView();
        if (contentView == null) {
            PALog.w(TAG, "updateDisplayContentColor: source " + from + ", contentView null");
            return;
        }
        DisplayCardView displayCardView = contentView.getDisplayCard();
        if (displayCardView == null) {
            PALog.w(TAG, "updateDisplayContentColor: source " + from + ", displayCardView null");
            return;
        }

        // With an image, any mode other than 0 counts as dark.
        boolean isDark;
        if (isHeaderImage) {
            isDark = colorMode != 0;
        } else {
            /*
             * 去掉图片以后恢复原来的字体颜色
             */
            isDark = AssistHolderController.getInstance().getStatusBarContentDarkInLauncher();
        }

        displayCardView.updateContainerContent(isDark, isHeaderImage, true);
    }

    /**
     * updateStatusBarContentDarkInMinus is called in both branches, but the system status bar
     * changes only while isInMinusScreen reports true. With an image the darkness comes from the
     * colour mode; without one it comes from the controller's stored value.
     */
    private void updateStatusBarContentColor(String from, boolean isHeaderImage, int colorMode) {
        if (isHeaderImage) {
            boolean isDark = colorMode != 0;
            AssistHolderController.getInstance().updateStatusBarContentDarkInMinus();
            if (AssistHolderController.getInstance().isInMinusScreen()) {
                SystemUiManager.updateStatusBarColor(isDark);
            }
        } else {
            AssistHolderController.getInstance().updateStatusBarContentDarkInMinus();
            if (AssistHolderController.getInstance().isInMinusScreen()) {
                SystemUiManager.updateStatusBarColor(AssistHolderController.getInstance().getStatusBarContentDarkInMinus());
            }
        }
    }

    /**
     * An explicit colour string in the info decides the mode by a signed int comparison of the
     * parsed ARGB value with 0xFF888888. For example, "#000000" parses to 0xFF000000, which is
     * below it, giving 2; "#FFFFFF" parses to 0xFFFFFFFF, that is -1, which is not below, giving
     * 0. An empty or unparsable colour falls back to sampling the bitmap.
     */
    private int getOpeColorMode(OpeHeaderImageInfo info, Bitmap bitmap) {
        String color = (info != null && info.getExtra() != null) ? info.getExtra().getColor() : "";
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color) < 0xFF888888 ? 2 : 0;
            } catch (Exception e) {
                PALog.e(TAG, "getOpeColorMode: failed, " + e.getMessage());
            }
        }
        return ImageUtil.getBitmapColorModeSafely(bitmap);
    }

    /**
     * Pairs an operation image loaded from disk with its info.
     */
    class OpeLoadResult {
        Bitmap bitmap;
        OpeHeaderImageInfo opeInfo;
    }

    /**
     * Returns null unless both files load, and any exception also gives null. The stored image
     * gets the same bottom alpha gradient, factor 0.25F, as a freshly downloaded one.
     */
    private OpeLoadResult readOpeImageAndInfoFromDisk(Context context) {
        try {
            Bitmap bitmap;
            OpeHeaderImageInfo opeInfo;
            synchronized (mOpeDiskLock) {
                bitmap = PhotoPickUtils.getBitmapFromDisk(context, "operation_photo");
                opeInfo = PhotoPickUtils.getOpeInfoFromDisk(context);
            }

            if (bitmap == null || opeInfo == null) {
                return null;
            }

            OpeLoadResult result = new OpeLoadResult();

            result.bitmap = ImageUtil.getBottomAlphaGradientBitmap(bitmap, 0.25F);
            result.opeInfo = opeInfo;
            return result;

        } catch (Exception e) {
            PALog.e(TAG, "getLocalBitmap: failed, " + e.getMessage());
        }

        return null;
    }

    /**
     * A null info deletes the stored info, and a missing file counts as already deleted. Returns
     * false only when the delete or the write fails, which RefreshOpeTask uses to roll back to no
     * image.
     */
    private boolean writeOpeInfoToDisk(String from, OpeHeaderImageInfo info) {
        PALog.d(TAG, "writeOpeInfoToDisk: source " + from + ", info " + info);
        synchronized (mOpeDiskLock) {
            if (info == null) {
                if (PhotoPickUtils.isTempFileExist(mContext, "operation_photo_info") &&
                        !PhotoPickUtils.deleteTempFile(mContext, "operation_photo_info")) {
                    PALog.w(TAG, "delete disk ope info failed, when " + from);
                    return false;
                }
            } else if (!PhotoPickUtils.writeOpeInfoToDisk(mContext, info)) {
                PALog.w(TAG, "write disk ope info failed, when " + from);
                return false;
            }

            return true;
        }
    }

    /**
     * Same null-means-delete rule as writeOpeInfoToDisk, but failures are only logged and never
     * reported to callers.
     */
    private void writeOpeImageToDisk(String from, Bitmap bitmap) {
        PALog.d(TAG, "writeOpeImageToDisk: source " + from +
                ", bitmap " + (bitmap == null ? "null" : "nonNull"));
        synchronized (mOpeDiskLock) {
            if (bitmap == null) {
                if (PhotoPickUtils.isTempFileExist(mContext, "operation_photo") &&
                        !PhotoPickUtils.deleteTempFile(mContext, "operation_photo")) {
                    PALog.w(TAG, "delete disk ope image failed, when " + from);
                }
            } else if (!PhotoPickUtils.writeBitmapToDisk(mContext, "operation_photo", bitmap)) {
                PALog.w(TAG, "write disk ope info failed, when " + from);
            }
        }
    }

    /**
     * Decodes to the display width and the header height dimension; if either is 0 or less, it
     * returns null without a request. OutOfMemoryError is caught along with exceptions, so a huge
     * image yields null instead of ending the task.
     */
    private Bitmap loadOpeBitmapFromNet(String imageUrl) {
        int width = DisplayUtil.getDisplayWidth(mContext);
        int height = mContext.getResources().getDimensionPixelOffset(R.dimen.assist_bg_header_height);

        if (width <= 0 || height <= 0) {
            return null;
        }

        try {
            Bitmap originBitmap = ImageUtil.loadImageSyncNoCache(imageUrl, new ImageSize(width, height));
            return ImageUtil.getBottomAlphaGradientBitmap(originBitmap, 0.25F);
        } catch (OutOfMemoryError | Exception e) {
            PALog.e(TAG, "getOperationBitmapFromNet: failed, " + e.getMessage());
        }

        return null;
    }

    /**
     * exist tells whether home reports an image; bitmap stays null when the image could not be
     * read.
     */
    private static class ImageMigration {
        public boolean exist;
        public Bitmap bitmap;
    }

    /**
     * exist starts true, so a thrown call or a null bundle returns exist true with no bitmap,
     * which the caller retries on a later start. A bundle without an image uri returns null. The
     * descriptor is closed in finally even when decoding throws.
     */
    private ImageMigration readFromHome(Context context) {
        ParcelFileDescriptor pfd = null;
        ImageMigration migration = new ImageMigration();
        migration.exist = true;
        try {
            Uri homeUri = Uri.parse("content://com.miui.home.launcher.settings");
            ContentResolver resolver = context.getContentResolver();
            Bundle result = resolver.call(homeUri, "get_header_image", null, null);
            if (result == null) {
                return migration;
            }

            Uri uri = result.getParcelable("pa_header_image");
            if (uri != null) {
                pfd = resolver.openFileDescriptor(uri, "r");
                FileInputStream in = new FileInputStream(pfd.getFileDescriptor());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                migration.bitmap = bitmap;
                pfd.close();
            } else {
                migration.exist = false;
                return null;
            }
        } catch (Exception e) {
            PALog.e(TAG, "getFromHome error", e);
        } finally {
            IOUtils.closeQuietly(pfd);
        }
        return migration;
    }

    /**
     * Failures are only logged; the local copy has already been written before this runs.
     */
    private void deleteInHome(Context context) {
        try {
            Uri homeUri = Uri.parse("content://com.miui.home.launcher.settings");
            ContentResolver resolver = context.getContentResolver();
            resolver.call(homeUri, "delete_header_image", null, null);
        } catch (Exception e) {
            PALog.e(TAG, "deleteInHome error", e);
        }
    }

    /**
     * Any exception gives null. The gradient step matches the one used for operation images.
     */
    private Bitmap getLocalBitmap(Context context) {
        try {
            Bitmap originBitmap = PhotoPickUtils.getBitmapFromDisk(context, "croped_header_background.png");
            return ImageUtil.getBottomAlphaGradientBitmap(originBitmap, 0.25F);
        } catch (Exception e) {
            PALog.e(TAG, "getLocalBitmap: failed, " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns null on failure, and isOpeInfoClosed treats a null list as no closed ids.
     */
    private List<String> getClosedOpeIds(Context context) {
        try {
            synchronized (mClosedIdDiskLock) {
                return PhotoPickUtils.getClosedOpeIds(context);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getClosedOpeIds: failed, " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns false on failure; ShowTask and CleanTask ignore the result.
     */
    private boolean writeClosedOpeIdsToDisk(Context context, List<String> ids) {
        try {
            PALog.i(TAG, "writeClosedOpeIdsToDisk: " + ids);
            synchronized (mClosedIdDiskLock) {
                return PhotoPickUtils.writeClosedOpeIdToDisk(context, ids);
            }
        } catch (Exception e) {
            PALog.e(TAG, "writeClosedOpeIdsToDisk: failed, " + e.getMessage());
        }

        return false;
    }

    /**
     * Resets the list to hold only the current operation id, so at most one dismissed id is
     * remembered and a newly closed one replaces the previous. Requires mOpeImageInfo to be
     * non-null, which both callers check first. The returned copy lets the background task write
     * it without holding the monitor.
     */
    private List<String> copyClosedOpeIds() {
        synchronized (this) {
            if (mClosedOpeIds == null) {
                mClosedOpeIds = new ArrayList<>();
            }
            mClosedOpeIds.clear();
            mClosedOpeIds.add(mOpeImageInfo.getId());
            return new ArrayList<>(mClosedOpeIds);
        }
    }

    /**
     * Null counts as correct, so an empty server answer can clear old info. Otherwise the info
     * needs an id, positive start and end times, and an extra with a non-empty icon. The time
     * period itself is checked separately by isOpeInfoValid.
     */
    private boolean isOpeInfoCorrect(OpeHeaderImageInfo info) {
        if (info == null) {
            return true;
        }
        boolean correct = !TextUtils.isEmpty(info.getId()) &&
                info.getStartTime() > 0 &&
                info.getEndTime() > 0  &&
                info.getExtra() != null &&
                !TextUtils.isEmpty(info.getExtra().getIcon());

        if (!correct) {
            PALog.w(TAG, "isOpeInfoCorrect: info isn't correct");
        }

        return correct;
    }

    /**
     * The argument is prepended to a one-line dump of the image state, the info, bitmap presence
     * and the colour mode name.
     */
    private void logState(String negativeColorPrefix) {
        PALog.d(TAG, negativeColorPrefix +
                ": image state " + getImageStateDesc(mImageState) +
                ", opeInfo " + mOpeImageInfo +
                ", bitmap " + (mBitmap == null ? "null" : "nonNull") +
                ", color mode " + getColorModeDesc(mColorMode));
    }

    /**
     * Adds analytics fields for the shown image. An operation image adds ctg operation plus busid,
     * partner_code and title, each "none" when empty; a local image adds ctg local; NO_IMAGE adds
     * nothing. An operation state without info is reported with error_state_ope_no_info values.
     */
    @MainThread
    public void fillImageRelateParam(HashMap<String, String> param) {
        if (param == null) {
            return;
        }

        if (mImageState == OPERATION_IMAGE) {
            param.put("ctg", "operation");
            if (mOpeImageInfo != null) {
                param.put("busid", TextUtils.isEmpty(mOpeImageInfo.getId()) ? "none" : mOpeImageInfo.getId());
                param.put("partner_code", TextUtils.isEmpty(mOpeImageInfo.getPartnerCode()) ? "none" : mOpeImageInfo.getPartnerCode());
                OpeHeaderImageInfo.Extra opeExtra = mOpeImageInfo.getExtra();
                if (opeExtra != null) {
                    param.put("title", TextUtils.isEmpty(opeExtra.getTitle()) ? "none" : opeExtra.getTitle());
                } else {
                    param.put("title", "none");
                }
            } else {
                param.put("busid", "error_state_ope_no_info");
                param.put("partner_code", "error_state_ope_no_info");
                param.put("title", "error_state_ope_no_info");
            }
        } else if (mImageState == LOCAL_IMAGE) {
            param.put("ctg", "local");
        }
    }

    /**
     * Reports only when isInMinusScreen is true, an image is shown and the header view was last
     * reported visible. from becomes trigger_reason.
     */
    public void trackHeaderImageDisplay(String from) {
        if (AssistHolderController.getInstance().isInMinusScreen() && mImageState != NO_IMAGE && mHeaderViewVisible) {
            HashMap<String, String> param = new HashMap<>();
            param.put("source", "homepage");
            param.put("trigger_reason", from);
            fillImageRelateParam(param);
            Analysis.trackCustomEvent(mContext, "card_view_topPicture", param);
        }
    }

    /**
     * isAdd chooses between the add event and the change event. success carries isHeaderSet as
     * "true" or "false", and the source byte is converted through OpeAnalysisUtils.getSource.
     */
    @MainThread
    private void trackHeaderImageChange(byte source, boolean isAdd, boolean isHeaderSet) {
        HashMap<String, String> param = new HashMap<>();
        param.put("source", OpeAnalysisUtils.getSource(source));
        param.put("success", isHeaderSet + "");
        fillImageRelateParam(param);
        if (isAdd) {
            Analysis.trackCustomEvent(mContext, "card_view_card_button_click_top_picture_add_success", param);
        } else {
            Analysis.trackCustomEvent(mContext, "card_view_card_button_click_top_picture_change_success", param);
        }
    }

    /**
     * Names used only for logs. Values outside 0 to 2, such as INVALID_COLOR_MODE, give unknown.
     */
    private String getColorModeDesc(int mode) {
        switch (mode) {
            case 0:
                return "dark";
            case 1:
                return "medium";
            case 2:
                return "light";
            default:
                return "unknown";
        }
    }

    private String getImageStateDesc(byte state) {
        switch (state) {
            case NO_IMAGE:
                return "noImage";
            case LOCAL_IMAGE:
                return "local_image";
            case OPERATION_IMAGE:
                return "operationImage";
            default:
                return "unknown";
        }
    }

    /**
     * Only feeds the visibility check in trackHeaderImageDisplay; no UI is touched.
     */
    public void updateHeaderViewVisibility(boolean visible) {
        mHeaderViewVisible = visible;
    }

    public void onLeaveMinus() {
    }
}
