/*
 * Runnable that performs one of four unrelated actions, chosen by the type code, each expecting a
 * different class of target. Type 0 tells a DeliveryWidgetDelegate its host is listening. Type 1
 * opens the auto-travel reminder page from a Context. Type 2 makes a host view forward touches to
 * a delegate view. Any other type records an edit-page click for a String target. A target of the
 * wrong class fails with ClassCastException when run.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.TouchDelegate;

import app.stack.StackTracker;
import touch.TouchDelegateHelper;

public final class AiCheckTask implements Runnable {

    public final Object target;
    /**
     * Selects the branch in run and must match the class of target.
     */
    public final int type;

    public AiCheckTask(Object target,int type) {
        this.type=type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type){
            case 0:
                ((DeliveryWidgetDelegate) target).onHostListening();
                break;
            case 1:
                Context context = (Context) target;
                ActivityManager.RunningAppProcessInfo myMemoryState = new ActivityManager.RunningAppProcessInfo();
                // getMyMemoryState fills the info for this process, and its importance decides
                // below whether the page opens.
                ActivityManager.getMyMemoryState(myMemoryState);
                // 仅在应用处于前台时弹出提醒页面
                if (myMemoryState.importance == 100) {
                    Intent intent = new Intent();
                    intent.setClassName("com.miui.personalassistant", "com.miui.personalassistant.service.travel.page.AutoTravelRemindActivity");
                    intent.addFlags(268435456);
                    // A failed launch is logged and swallowed here instead of propagating from
                    // run.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("AiCheckHelper", "showAutoTravelPermissionDialog error: " + e.getMessage());
                    }
                } else {
                    Log.i("AiCheckHelper", "showAutoTravelPermissionDialog skip: app is not in foreground");
                }
                break;
            case 2:
                TouchDelegateHelper helper = (TouchDelegateHelper) target;
                Rect rect = new Rect();
                rect.left = 0;
                rect.top = 0;
                // The rectangle covers the host's current size. Before layout the width and height
                // are 0, so the touch area only covers the host once the host has been laid out.
                rect.right = helper.hostView.getWidth();
                rect.bottom = helper.hostView.getHeight();
                TouchDelegate touchDelegate = new TouchDelegate(rect, helper.delegateView);
                helper.hostView.setTouchDelegate(touchDelegate);
                break;
            default:
                StackTracker.trackEditPageClickSimple("添加", (String) this.target);
        }
    }
}
