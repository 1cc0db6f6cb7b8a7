/*
 * Mirrors the platform's list of active media sessions into an ActiveSessionRecordStack and
 * reports the top session to a weakly held MusicController. Session lists arrive from the
 * MediaSessionManager listener or an explicit refresh, and are diffed against the stack under
 * mLock. Each kept record then calls back here on metadata, playback and destruction events. Every
 * report to the controller goes through postToMainThread, and both the entry points and the posted
 * runnables stop once mReleased is set.
 */
package com.miui.maml.music;

import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.miui.maml.elements.MusicController;
import com.miui.maml.util.MamlLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ActiveAudioSessionManager is used to manage the active audio sessions.
 */
@RequiresApi
public class ActiveAudioSessionManager {

    private static final String TAG = "ActiveAudioSessionMgr";
    /**
     * Every read or change of the stack in this class happens inside synchronized (mLock), because
     * record callbacks and the session listener may run on different threads.
     */
    @GuardedBy("mLock")
    @NonNull
    private final ActiveSessionRecordStack mSessionRecordStack;
    @NonNull
    private final Object mLock;
    private final OnActiveSessionListener mSessionListener;
    private final MediaSessionManager mSessionManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so a release() on one thread is seen by record callbacks and posted runnables on
     * other threads without taking mLock.
     */
    private volatile boolean mReleased = false;
    /**
     * Each use re-reads the controller and skips the work if it has been collected.
     */
    private final WeakReference<MusicController> mMusicControllerRef;
    private final PackageManager mPackageManager;

    public ActiveAudioSessionManager(PackageManager pkgManager, MediaSessionManager manager, MusicController controller) {
        mLock = new Object();
        mSessionRecordStack = new ActiveSessionRecordStack();
        mMusicControllerRef = new WeakReference<>(controller);
        mPackageManager = pkgManager;
        mSessionManager = manager;
        mSessionListener = new OnActiveSessionListener();
        // Registration needs MEDIA_CONTENT_CONTROL. On SecurityException the first snapshot below
        // is still attempted, but no change events arrive unless reset() later succeeds.
        try {
            //make sure permission android.permission.MEDIA_CONTENT_CONTROL
            mSessionManager.addOnActiveSessionsChangedListener(mSessionListener, null);
        } catch (SecurityException e) {
            MamlLog.e(TAG, "addOnActiveSessionsChangedListener failed, missing permission,android.permission.MEDIA_CONTENT_CONTROL", e);
        }
        refreshFromMediaSessionService();
    }

    /**
     * Matches by session token rather than object identity, so a new MediaController object for an
     * already tracked session counts as present. A null list contains nothing.
     */
    private boolean contains(@Nullable List<MediaController> controllerList, MediaController controller) {
        if (controllerList == null) {
            return false;
        }
        for (MediaController item : controllerList) {
            if (item.getSessionToken().equals(controller.getSessionToken())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills addResult with current controllers the stack lacks and removeResult with stored ones
     * no longer current. Example: stored [A, B] and current [B, C] give add [C] and remove [A]; a
     * null current list removes everything stored.
     */
    private void diffExistLocked(@Nullable List<MediaController> currentControllerList,
                                 List<MediaController> storedControllerList,
                                 List<MediaController> removeResult,
                                 List<MediaController> addResult) {
        if (currentControllerList != null) {
            for (MediaController controller : currentControllerList) {
                if (!contains(storedControllerList, controller)) {
                    addResult.add(controller);
                }
            }
        }
        for (MediaController controller : storedControllerList) {
            if (!contains(currentControllerList, controller)) {
                removeResult.add(controller);
            }
        }
    }

    /**
     * you must hold lock before call this method, make sure no one modify mSessionRecordStack
     */
    private List<MediaController> getMediaControllerLocked() {
        // Builds a fresh list, so the diff works on a snapshot that the removals which follow
        // cannot alter.
        List<MediaController> list = new ArrayList<>();
        for (ActiveSessionRecord record : mSessionRecordStack) {
            list.add(record.getMediaController());
        }
        return list;
    }

    @Nullable
    private MusicController getMusicController() {
        return mMusicControllerRef != null ? mMusicControllerRef.get() : null;
    }

    private int getUidByPackageName(String packageName) {
        try {
            // A package the PackageManager cannot find gets uid -1, which is passed into
            // AppMetaData as is.
            return mPackageManager.getPackageUid(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * trigger when MediaSessionService change
     */
    private void handleOnActiveSessionsChanged(@Nullable List<MediaController> controllerList) {
        if (mReleased) {
            return;
        }
        boolean hasChanged = false;
        ActiveSessionRecord newTopSessionRecord;
        synchronized (mLock) {
            // The old top package and the old emptiness are captured before any change, so the end
            // of the block can decide whether to notify.
            ActiveSessionRecord oldTopAudioRecord = mSessionRecordStack.getTopAudioSession();
            String oldTopPackageName = oldTopAudioRecord == null ? null : oldTopAudioRecord.getPackageName();
            boolean isOldStackEmpty = mSessionRecordStack.isEmpty();
            List<MediaController> storedControllerList = getMediaControllerLocked();
            List<MediaController> addResult = new ArrayList<>();
            List<MediaController> removeResult = new ArrayList<>();
            diffExistLocked(controllerList, storedControllerList, removeResult, addResult);
            // remove active session records that have disappeared from the service.
            for (MediaController controller : removeResult) {
                ActiveSessionRecord record = mSessionRecordStack.findByMediaController(controller);
                if (record != null) {
                    // The record is released before removal so it stops taking controller
                    // callbacks.
                    record.release();
                    mSessionRecordStack.remove(record);
                }
            }
            MusicController controller = getMusicController();
            // With the controller gone, the removals above stay applied, but no records are added
            // and nothing is notified.
            if (controller == null) {
                return;
            }
            // add active session records that have just appeared in the service.
            for (MediaController item : addResult) {
                final String packageName = item.getPackageName();
                List<String> targetPackages = MusicController.getMusicPackageList();
                // An empty package list accepts every package; otherwise sessions from packages
                // outside the list are never tracked.
                if (!targetPackages.isEmpty() && !targetPackages.contains(packageName)) {
                    continue;
                }
                AppMetaData metaData = new AppMetaData(packageName, getUidByPackageName(packageName));
                Handler registerHandler = controller.getHandler();
                // Records share the controller's handler when it has one; otherwise each record
                // starts its own handler thread.
                if (registerHandler != null) {
                    mSessionRecordStack.add(new ActiveSessionRecord(this, item, metaData, registerHandler));
                } else {
                    mSessionRecordStack.add(new ActiveSessionRecord(this, item, metaData));
                }
            }
            // check whether the top already changed.
            newTopSessionRecord = mSessionRecordStack.getTopAudioSession();
            String newTopPackageName = newTopSessionRecord == null ? null : newTopSessionRecord.getPackageName();
            if (!TextUtils.equals(oldTopPackageName, newTopPackageName)) {
                hasChanged = true;
            } else if (!isOldStackEmpty && mSessionRecordStack.isEmpty() && newTopSessionRecord == null) {
                hasChanged = true;
            }
        }
        // Notification happens after leaving the lock, so controller code never runs while mLock
        // is held.
        if (hasChanged) {
            notifySessionUpdate(newTopSessionRecord);
        }
    }

    private void notifyMetadataUpdate(@NonNull ActiveSessionRecord targetRecord, MediaMetadata metadata) {
        final MusicController controller = getMusicController();
        if (controller == null) {
            return;
        }
        postToMainThread(() -> {
            if (mReleased) {
                return;
            }
            controller.onClientMetadataUpdate(targetRecord, metadata);
        });
    }

    private void notifyPlaybackStateChanged(@NonNull final PlaybackState state) {
        final MusicController controller = getMusicController();
        if (controller == null) {
            return;
        }
        postToMainThread(() -> {
            if (mReleased) {
                return;
            }
            controller.onPlaybackStateChanged(state);
        });
    }

    private void notifySessionUpdate(@Nullable final ActiveSessionRecord topRecord) {
        final MusicController controller = getMusicController();
        if (controller == null) {
            return;
        }
        postToMainThread(() -> {
            if (mReleased) {
                return;
            }
            controller.updateAudioSession(topRecord);
        });
    }

    private void postToMainThread(Runnable runnable) {
        // Runs inline when already on the main thread and otherwise posts, so controller callbacks
        // always run on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * Called by a record whose session was destroyed. The record is released and dropped, then the
     * controller gets the new top, or onSessionDestroyed when no top remains.
     */
    public void onActiveSessionDestroyed(@NonNull ActiveSessionRecord item) {
        if (mReleased) {
            return;
        }
        ActiveSessionRecord newTopRecord;
        synchronized (mLock) {
            item.release();
            mSessionRecordStack.remove(item);
            newTopRecord = mSessionRecordStack.getTopAudioSession();
        }
        final MusicController controller = getMusicController();
        final ActiveSessionRecord topRecord = newTopRecord;
        if (controller != null) {
            postToMainThread(() -> {
                if (mReleased) {
                    return;
                }
                if (topRecord != null) {
                    controller.updateAudioSession(topRecord);
                } else {
                    controller.onSessionDestroyed();
                }
            });
        }
    }

    public void onActiveSessionMediaMetadataChange(@NonNull ActiveSessionRecord targetRecord, MediaMetadata metadata) {
        if (mReleased || targetRecord.isReleased()) {
            return;
        }
        boolean isTopSessionMetadataChange = false;
        synchronized (mLock) {
            ActiveSessionRecord topRecord = mSessionRecordStack.getTopAudioSession();
            MusicController controller = getMusicController();
            // Metadata is forwarded directly only when the changed record is the stack's top and
            // the controller already uses that same session token. Any other change re-announces
            // the current top through updateAudioSession instead.
            if (topRecord == targetRecord) {
                isTopSessionMetadataChange = controller != null && controller.getMediaController() != null &&
                        controller.getMediaController().getSessionToken().equals(targetRecord.getMediaController().getSessionToken());
            }
        }
        if (isTopSessionMetadataChange) {
            notifyMetadataUpdate(targetRecord, metadata);
        } else {
            ActiveSessionRecord topAudioSession;
            synchronized (mLock) {
                topAudioSession = mSessionRecordStack.getTopAudioSession();
            }
            notifySessionUpdate(topAudioSession);
        }
    }

    public void onActiveSessionPlaybackStateChange(@NonNull ActiveSessionRecord record, @Nullable PlaybackState newState) {
        if (mReleased || record.isReleased() || newState == null) {
            return;
        }
        boolean isTopSession = false;
        boolean isStateChanged = false;
        ActiveSessionRecord topSession;
        synchronized (mLock) {
            isStateChanged = mSessionRecordStack.onPlaybackStateChange(record, newState.getState());
            topSession = mSessionRecordStack.getTopAudioSession();
            if (record == topSession) {
                isTopSession = true;
            }
        }
        // When the stack's onPlaybackStateChange returns true, the top session is re-announced.
        // Otherwise only the top record's new state is passed on, and states of other records are
        // not reported.
        if (isStateChanged) {
            notifySessionUpdate(topSession);
        } else if (isTopSession) {
            notifyPlaybackStateChanged(newState);
        }
    }

    /**
     * An empty stack triggers a refresh first, so a caller can get a top even when no change event
     * has filled the stack.
     */
    public ActiveSessionRecord queryTopActiveSessionRecord() {
        boolean isEmpty;
        synchronized (mLock) {
            isEmpty = mSessionRecordStack.isEmpty();
        }
        if (isEmpty) {
            refreshFromMediaSessionService();
        }
        synchronized (mLock) {
            return mSessionRecordStack.getTopAudioSession();
        }
    }

    public void refreshFromMediaSessionService() {
        try {
            // Any exception, such as a missing permission, is logged and leaves the stack as it
            // was.
            handleOnActiveSessionsChanged(mSessionManager.getActiveSessions(null));
        } catch (Exception e) {
            MamlLog.e(TAG, "refreshFromMediaSessionService failed", e);
        }
    }

    public void release() {
        // Set first so record callbacks and already posted runnables stop before the stack is torn
        // down.
        mReleased = true;
        synchronized (mLock) {
            for (ActiveSessionRecord record : mSessionRecordStack) {
                record.release();
            }
            mSessionRecordStack.clear();
        }
        mSessionManager.removeOnActiveSessionsChangedListener(mSessionListener);
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * If the add throws SecurityException after the remove succeeded, the listener is left
     * unregistered.
     */
    public void reset() {
        try {
            mSessionManager.removeOnActiveSessionsChangedListener(mSessionListener);
            //make sure permission android.permission.MEDIA_CONTENT_CONTROL
            mSessionManager.addOnActiveSessionsChangedListener(mSessionListener, null);
        } catch (SecurityException e) {
            MamlLog.e(TAG, "reset failed, missing permission,android.permission.MEDIA_CONTENT_CONTROL", e);
        }
    }

    public final class OnActiveSessionListener implements MediaSessionManager.OnActiveSessionsChangedListener {

        private OnActiveSessionListener() {
        }

        @Override
        public void onActiveSessionsChanged(@Nullable List<MediaController> controllers) {
            ActiveAudioSessionManager.this.handleOnActiveSessionsChanged(controllers);
        }
    }
}
