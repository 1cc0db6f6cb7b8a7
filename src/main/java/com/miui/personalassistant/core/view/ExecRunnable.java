/*
 * Runs one of three deferred actions chosen by type. They are cancelling the CTA on an
 * AssistContentView, refreshing recent travel data for a TravelEventListener, or registering
 * gesture-handling activities with the home gesture content provider for an
 * AssistantOverlayWindow.
 */
package com.miui.personalassistant.core.view;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.travelservice.focusnotification.TravelEventListener;
import com.miui.personalassistant.utils.AppLogger;
import com.norsabex.flightsdk.external.UmeSDKManager;

import java.util.ArrayList;

public final class ExecRunnable implements Runnable {
    public final Object target;
    /**
     * Values 0 and 1 have their own branches; any other value is treated as the overlay-window
     * case.
     */
    public final int type;

    public ExecRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                AssistContentView.runCancelCTA((AssistContentView) target);
                return;
            case 1:
                TravelEventListener travelEventListener = (TravelEventListener) target;
                Log.d("travelService_TravelChangeListener",
                        "exec recent travel refresh isRefreshUmeData " + travelEventListener.refreshPending.get());
                // When a refresh is pending, the UmeSDKManager push flag is raised before the
                // refresh; the pending flag is only read here, not reset.
                if (travelEventListener.refreshPending.get()) {
                    UmeSDKManager.INSTANCE.isReceiveUserUmeDataChangePush().set(true);
                }
                // The refresh is requested with true whether or not a refresh was pending.
                travelEventListener.travelDataRepository.refreshRecentTravelData(true);
                return;
            default:
                AssistantOverlayWindow assistantOverlayWindow = (AssistantOverlayWindow) target;
                assistantOverlayWindow.getClass();
                try {
                    Bundle bundle = new Bundle();
                    ArrayList<String> arrayList = new ArrayList<>();
                    // The two activity class names travel in the extras bundle under
                    // key_add_app_handle_gesture_activities; the ContentValues are empty, so the
                    // provider gets its data only from the bundle.
                    arrayList.add("com.miui.personalassistant.widget.edit.EditAppWidgetActivity");
                    arrayList.add("com.miui.personalassistant.homepage.stack.StackEditPreviewActivity");
                    bundle.putStringArrayList("key_add_app_handle_gesture_activities", arrayList);
                    Uri uri = Uri.parse("content://com.miui.home.gesture.provider");
                    // The insert overload that takes a Bundle exists only from API level 30 (R),
                    // so on older releases this branch does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        assistantOverlayWindow.getContentResolver().insert(uri, new ContentValues(), bundle);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Any exception from building or sending the insert is logged by its message
                    // only, without a stack trace, and is not rethrown.
                    String s = "handleGestureActivities failed error=" + e.getMessage();
                    boolean debugEnabled = AppLogger.debugEnabled;
                    Log.e("AssistantOverlayWindow", s);
                    return;
                }
        }
    }
}
