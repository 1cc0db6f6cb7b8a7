/*
 * Holds a linked view in place when the travel card's height changes, then slides it into its new
 * position. On each layout pass the new height is compared with the height the container last
 * stored. The difference becomes the view's top margin and is animated back to zero. If the
 * animation cannot start, the end callback runs at once.
 */
package travel2;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;


import ui.animation.log.AnimatedCellHolder;

import com.miui.launcher.overlay.server.pane.OverlayLogger;
import com.miui.personalassistant.homepage.travel.view.TravelCardViewContainer;
import com.miui.personalassistant.travelservice.util.TravelInitTask;
import com.miui.personalassistant.utils.DebugLog;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.IAnimTarget;

import travelanim.AnimEndCallback;
import foldanim.FoldAnimationHelper;

public final class TravelCardLayoutChangeListener implements View.OnLayoutChangeListener {
    public final TravelCardViewContainer container;

    public TravelCardLayoutChangeListener(TravelCardViewContainer _container) {
       this.container = _container;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                     int oldTop, int oldRight, int oldBottom) {
        TravelCardViewContainer _container = this.container;
        int height = bottom - top;
        ViewGroup.MarginLayoutParams params = null;
        if (_container.getLinkAnimView() != null) {
            ViewGroup.LayoutParams layoutParams = container.getLinkAnimView().getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) layoutParams;
            }
        }

        // Nothing, not even the stored height, is updated unless the linked view exists and uses
        // margin layout params.
        if (params != null) {
            String message = "onTravelCardHeightChanged:newHeight=" + height + " travelCardHeight=" + _container.getTravelCardHeight();
            boolean debug = DebugLog.debugEnabled;
            Log.i("TravelCardViewContainer", message);
            int prevHeight = _container.getTravelCardHeight();
            if (prevHeight != height) {
                // E.g. a card shrinking from 400 to 300 px gives diff 100: the view starts 100 px
                // lower and animates to a zero margin.
                int diff = prevHeight - height;
                OverlayLogger.logValue(diff, "enter anim start ", "TravelCardViewContainer");
                params.topMargin = diff;
                FoldAnimationHelper helper = FoldAnimationHelper.INSTANCE;
                View anim_view = _container.getLinkAnimView();
                TravelInitTask callback = new TravelInitTask(1);
                FolmeStyle style2 = null;

                if (anim_view != null) {
                    FolmeStyle style = Folme.useValue(anim_view);
                    if (style != null) {
                        style2 = style.setFlags(1L);
                    }
                }

                // With no view or animation style, the end callback runs directly so its work
                // still happens.
                if (anim_view == null || style2 == null) {
                    Log.w("TravelCardAnimUtil", "startLinkAnimViewTransitionYAnim: anim not " + "started, view=" + anim_view);
                    callback.invoke();
                } else {
                    IAnimTarget target = style2.getTarget();
                    if (target != null) {
                        target.setDefaultMinVisibleChange(1.0F);
                    }
                    // Start from the old offset and animate the top margin back to zero
                    style2.setTo("marginTop", Integer.valueOf(diff))
                            .to("marginTop", Integer.valueOf(0), FoldAnimationHelper.createAnimConfig()
                                    .addListeners(new AnimEndCallback(callback, anim_view)));
                    // Sets AnimatedCellHolder's shared end time to one second from now.
                    AnimatedCellHolder.animEndTime = SystemClock.uptimeMillis() + 1000L;
                }
                // Stored once the animation is set up, so the next layout pass compares against
                // this height.
                _container.setTravelCardHeight(height);
            }

        }
    }
}
