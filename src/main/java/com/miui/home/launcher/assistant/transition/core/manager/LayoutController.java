/*
 * Blocks layout of one ViewGroup while a horizontal scroll is in progress and allows it again when
 * the scroll state returns to idle. The constructor registers the controller with a
 * ScrollStateManager, whose notifications drive onScrollStateChanged; destroy must get the same
 * manager to unregister it. On Android Q and above the view's own suppressLayout does the
 * blocking. Below Q, processLayoutRequest tells the caller to swallow a request and remembers it,
 * so one requestLayout is replayed when scrolling stops.
 */
package com.miui.home.launcher.assistant.transition.core.manager;

import android.os.Build;
import android.view.ViewGroup;

import com.miui.personalassistant.config.PALog;

import java.lang.ref.WeakReference;

public class LayoutController implements ScrollStateManager.ScrollStateObserver{
    private static final String TAG = "LayoutController";
    /**
     * Held weakly, so the controller does not keep the view alive; once the view is collected,
     * state changes are ignored and mSuppress stops updating.
     */
    private WeakReference<ViewGroup> mTarget;
    /**
     * True while the last delivered state was anything but IDLE; below Q this is what
     * processLayoutRequest checks.
     */
    private boolean mSuppress;

    public LayoutController(ScrollStateManager manager, ViewGroup viewGroup){
        mTarget = new WeakReference<>(viewGroup);
        manager.addScrollStateObserver(this);
    }

    public void destroy(ScrollStateManager manager){
        manager.removeScrollStateObserver(this);
    }

    private ViewGroup getTarget() {
        ViewGroup viewGroup = mTarget.get();
        if (viewGroup == null) {
            PALog.w(TAG, "getTarget: viewGroup null, but this should not happen.");
        }
        return viewGroup;
    }


    @Override
    public void onScrollStateChanged(int state) {
        PALog.d(TAG,"onScrollStateChanged: state " + ScrollStateManager.getStateStr(state));
        ViewGroup viewGroup = getTarget();
        if(viewGroup == null){
            return;
        }

        boolean lastSuppress = mSuppress;
        // Any non-idle state, toMinus or toHome alike, suppresses; it is set before branching so
        // both API paths see the new value.
        mSuppress = state != ScrollStateManager.IDLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Compares with the view's actual flag rather than lastSuppress, so suppressLayout is
            // called only when the view really differs.
            if(mSuppress != viewGroup.isLayoutSuppressed()){
                viewGroup.suppressLayout(mSuppress);
                PALog.d(TAG,"onScrollStateChanged: " + (mSuppress ? "suppressLayout" : "allowLayout"));
            }
        } else {
            if (mSuppress != lastSuppress) {
                PALog.d(TAG,"onScrollStateChanged: " + (mSuppress ? "suppressRequestLayout" : "allowRequestLayout"));
                // recover layout request for API lower than Android Q
                if (!mSuppress && mLayoutRequestedWhileSuppressed) {
                    viewGroup.requestLayout();
                    mLayoutRequestedWhileSuppressed = false;
                    PALog.d(TAG,"onScrollStateChanged: recover suppressed layout request");
                }
            }
        }
    }

    /**
     * Set while suppressed below Q and cleared after the replay, so at most one requestLayout is
     * issued per return to idle.
     */
    private boolean mLayoutRequestedWhileSuppressed;
    public boolean processLayoutRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // not needed, suppressLayout was called
            return false;
        }
        if (mSuppress) {
            mLayoutRequestedWhileSuppressed = true;
            return true;
        }
        return false;
    }
}
