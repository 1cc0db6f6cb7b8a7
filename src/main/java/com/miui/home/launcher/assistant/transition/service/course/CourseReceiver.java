/*
 * Keeps one process-wide broadcast receiver for the course update action, plus a weak link to the
 * card view it refreshes. When a broadcast with type 2 arrives, it reads the course cache through
 * CourseItem on a background thread and hands the result to AssistHolderController. It then posts
 * a refresh of the attached card to the main thread. Without attachCardView, or after the view has
 * been garbage-collected, only the controller update happens.
 */
package com.miui.home.launcher.assistant.transition.service.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;

public class CourseReceiver {
    private static final String TAG = "CourseReceiver";

    /**
     * Volatile for the same double-checked locking reason as in CourseItem.
     */
    private static volatile CourseReceiver sInstance;

    private Context mContext;

    /**
     * Weak, so this singleton does not keep the card alive; each attachCardView call replaces it,
     * and only the latest view is refreshed.
     */
    private WeakReference<LegacyBaseView> mCardView;

    public static CourseReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CourseReceiver.class) {
                if (sInstance == null) {
                    sInstance = new CourseReceiver(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The context is stored as given; when the instance is first created through CourseItem, it is
     * the application context.
     */
    private CourseReceiver(Context context) {
        mContext = context;
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.personalassistant.action.COURSE_UPDATE");
        // The same receiver object is registered on every call.
        mContext.registerReceiver(mUpdateCourseReceiver, intentFilter);
    }

    public void attachCardView(LegacyBaseView cardView) {
        mCardView = new WeakReference<>(cardView);
    }

    /**
     * If the receiver is not registered, unregisterReceiver throws; this is caught and logged, so
     * a second call or a call before registering only writes a log line.
     */
    public void unregisterReceiver() {
        if (mUpdateCourseReceiver != null) {
            try {
                mContext.unregisterReceiver(mUpdateCourseReceiver);
            } catch (Exception e) {
                PALog.e(TAG, "unRegisterReceiver: " + e.getMessage());
            }
        }
    }

    /**
     * Assigned as a field initializer, so it is already set when the constructor finishes.
     */
    private BroadcastReceiver mUpdateCourseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and is ignored by the check below, like any other value
            // except 2.
            int type = intent.getIntExtra("type", 0);
            PALog.i(TAG, "receive broadcast : type = %d ", type);
            // only type 2 reloads the cached courses and refreshes the card
            if (type != 2) {
                return;
            }
            // The provider query happens here, off the main thread.
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // May be null when the cache read fails; the null is passed on unchanged to
                    // both the controller and the view.
                    final CourseResponse courseResponse = CourseItem.getInstance(CourseReceiver.this.mContext).getAllCourseFromCache();
                    AssistHolderController.getInstance().updateDisplayLinkage(courseResponse);
                    // View refreshes run on the main thread; the weak reference is read only when
                    // this runnable runs, not when it is posted.
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LegacyBaseView cardView = null;
                            if (mCardView != null) {
                                cardView = mCardView.get();
                            }
                            if (cardView != null) {
                                cardView.refreshView(courseResponse);
                            }
                        }
                    });
                }
            });
        }
    };
}
