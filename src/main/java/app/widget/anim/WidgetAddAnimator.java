/*
 * Runs the scaling animation played across a set of cells when a widget is added. start records
 * the focused cell and the cells, then starts a Folme value animation of "radius" from 0 toward
 * Float.MAX_VALUE. WidgetAddListener receives its frames, copies the value into progress and
 * passes the frame velocity back into applyProgress. applyProgress starts each cell's own scale
 * animation once, when progress reaches that cell's threshold. cellLayout, handler and paint are
 * used without null checks, so they must be set before start.
 */
package app.widget.anim;

import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.picker.business.detail.widget.CalendarTaskRunnable;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.DisplayUtil;
import com.miui.personalassistant.utils.ViewTouchAnimHelper;

import java.util.ArrayList;
import java.util.Iterator;

import app.track2.ScenarioRecognitionHelper;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.FloatProperty;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

import stock.report.ShowDialogTask;

public final class WidgetAddAnimator {

    public CellLayout cellLayout;
    public ArrayList cells;

    public Handler handler;
    public AnimCell focusedCell;
    public Paint paint;
    public double progress;
    public boolean running;
    public int maxSpeed;

    /**
     * Snapshots a view's position and size when it is constructed. weight and startThreshold are
     * not set here and default to 0, and animated makes sure each cell is started only once.
     */
    public static final class AnimCell {
        public final float centerX;
        public final float centerY;
        public int weight;
        public final int width;
        public final int height;
        public final View view;
        public boolean animated;
        public float startThreshold;

        public AnimCell(View view) {
            this.view = view;
            float x = view.getX();
            float y = view.getY();
            int width = view.getWidth();
            this.width = width;
            int height = view.getHeight();
            this.height = height;
            // The width is halved with a shift, so the halving is integer: x 10 and width 101 give
            // a centerX of 60.
            this.centerX = (width >> 1) + x;
            this.centerY = (height >> 1) + y;
        }
    }

    /**
     * velocity is normalised by maxSpeed times 1000. For example, maxSpeed 4 and velocity 2000
     * give a ratio of 0.5.
     */
    public final void applyProgress(float velocity) {
        float ratio = velocity / (this.maxSpeed * 1000);
        Paint paint = this.paint;
        double speedRatio = ratio;
        // With a ratio of 0.5 the alpha is (int)(0.3 × 0.5 × 255) = 38.
        paint.setAlpha((int) (0.3d * speedRatio * 255.0d));
        int shrinkPx = DisplayUtil.dp2px(PAApplication.instance, 160.0f);
        Iterator it = this.cells.iterator();
        while (it.hasNext()) {
            AnimCell animCell = (AnimCell) it.next();
            // animated is set before the scale is checked, so a cell whose scale fails the
            // finiteness check is never tried again.
            if (!animCell.animated && this.progress >= animCell.startThreshold) {
                animCell.animated = true;
                double weight = animCell.weight;
                double weightRoot = Math.pow(weight, 0.3333333333333333d);
                // Uses the cube root of the cell's weight: a focused weight of 2 and a cell weight
                // of 8 give 1 − 2/2 × 0.1 = 0.9, and a ratio of 0.5 then yields a scale of 0.95.
                double targetScale = 1.0d - ((this.focusedCell.weight / weightRoot) * 0.1d);
                int maxSide = Math.max(animCell.width, animCell.height);
                if (this.focusedCell == animCell) {
                    // The focused cell instead shrinks by 160dp on its longer side; a side of
                    // 800px with a shrink of 480px gives 0.4.
                    targetScale = (double) (maxSide - shrinkPx) / maxSide;
                }
                // Interpolate between full size and the target scale by the current speed ratio
                float scale = (float) ((targetScale - 1.0d) * speedRatio + 1.0d);
                if (ViewTouchAnimHelper.isFiniteFloat(scale)) {
                    // The second ease parameter depends on the weight; weight 2 gives 0.2/2 + 0.15
                    // = 0.25.
                    Folme.useAt(animCell.view).state().setup("first").add(ViewProperty.SCALE_X, scale).add(ViewProperty.SCALE_Y, scale).setEase(EaseManager.getStyle(-2, new float[]{0.9f, (float) (0.2d / animCell.weight + 0.15d)}), new FloatProperty[0]).to("first", new AnimConfig[0]);
                    // The delay is min(1, 0.2/weightRoot) × 500 ms: a weightRoot of 2 gives 50 ms,
                    // and any weightRoot up to 0.2 is capped at 500 ms.
                    this.handler.postDelayed(new CalendarTaskRunnable(animCell, 1), (long) (Math.min(1.0d, 0.2d / weightRoot) * 0.5d * 1000.0d));
                }
            }
        }
    }

    /**
     * Scenario id 1400 must match the markFirstFrame and endScenario calls in WidgetAddListener.
     * focusedCell and cells are set before applyProgress runs, because it reads both.
     */
    public final void start(AnimCell animCell, ArrayList arrayList) {
        ScenarioRecognitionHelper.startScenario(1400L);
        this.focusedCell = animCell;
        this.cells = arrayList;
        this.maxSpeed = animCell.weight * 2;
        AppLog2.debugLog("WidgetAddAnimator", "mMaxSpeed = " + this.maxSpeed);
        Folme.clean(this);
        this.running = true;
        Folme.clean(this);
        float initialRadius = 0;
        // setTo snaps radius to 0 at once, so the following animation always starts from zero.
        Folme.useValue(this).setup("add").setTo("radius", Float.valueOf(initialRadius));
        WidgetAddListener widgetAddListener = new WidgetAddListener(this);
        AnimConfig animConfig = new AnimConfig().setEase(EaseManager.getStyle(-3, new float[]{this.maxSpeed})).addListeners(widgetAddListener);
        AppLog2.debugLog("WidgetAddAnimator", "ACCELERATE add start " + System.currentTimeMillis());
        Folme.useValue(this).setup("add").to("radius", Float.valueOf(Float.MAX_VALUE), animConfig);
        // Progress is reset before the first applyProgress call, so only cells with a
        // startThreshold of 0 or less can start now.
        this.progress = 0.0d;
        this.cellLayout.invalidate();
        // Passing maxSpeed as the velocity gives a ratio of maxSpeed/(maxSpeed × 1000) = 0.001, so
        // cells that start here barely scale.
        applyProgress(this.maxSpeed);
        this.handler.postDelayed(new ShowDialogTask(3, this, widgetAddListener), 300L);
    }
}
