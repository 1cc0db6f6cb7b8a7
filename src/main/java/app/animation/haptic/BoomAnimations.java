package app.animation.haptic;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.homepage.cell.view.ReportEventTask;
import com.miui.personalassistant.utils.DisplayUtil;

import app.animation.interpolator.Interpolators;

/**
 * Runs the delete animation: the view shrinks and fades, then a spark burst drawn from its bitmap
 * takes over.
 */
public class BoomAnimations {

    /**
     * Playing the boom animation of {@code view} when delete it
     *
     * @param layout Layout that hosts the sparks
     * @param view  The view that is doing boom
     * @param endAction Task run when the boom begins
     * @param cancelAction Callback when the boom ends or is cancelled
     */
    public static void startBoomAnimation(
            CellLayout layout, View view, ReportEventTask endAction,
            Runnable cancelAction) {
        // Centre of the view in its parent's coordinates, e.g. left 40 and width 100 give x 90.
        int[] center = new int[2];
        center[0] = view.getLeft();
        center[1] = view.getTop();
        center[0] = center[0] + view.getWidth() / 2;
        center[1] = center[1] + view.getHeight() / 2;

        Bitmap bitmap = DisplayUtil.captureView(view, -1, false);
        BoomSparkAnimator boom;

        // Without initialization nothing runs: neither endAction nor cancelAction is ever called,
        // and the view keeps its scale and alpha.
        if (!BoomSparkAnimator.initialized) {
            Log.e("BoomAnimator", "BoomAnimator not init");
            boom = null;
        } else {
            boom = new BoomSparkAnimator(layout, bitmap, center);
        }
        if (boom == null) return;

        // Add end action to boom listener
        boom.listeners.add(new BoomEndListener(view, endAction));

        // Create view animation (scale + alpha)
        ValueAnimator viewAnimator = new BoomValueAnimator();
        // 100 ms view animation; BoomScaleUpdater starts the sparks once its value reaches 0.7.
        viewAnimator.setDuration(100L);
        viewAnimator.setFloatValues(0.0f, 1.0f);
        viewAnimator.setInterpolator(Interpolators.STANDARD);
        // Shrinks toward the right edge and the vertical middle, offset by the top padding.
        view.setPivotY((float) (view.getPaddingTop() + (view.getHeight() >> 1)));
        view.setPivotX((float) view.getWidth());
        viewAnimator.addUpdateListener(new BoomScaleUpdater(view, boom));

        // Run the callback when the boom ends or is cancelled
        boom.listeners.add(new RunnableTransitionListener(cancelAction));
        // Both listeners are registered before the view animation starts, because its updates may
        // start the sparks; BoomEndListener is dispatched first.
        viewAnimator.start();
    }

    public static class BoomValueAnimator extends ValueAnimator {
        public static final int INITIAL_VALUE = 0;
    }
}
