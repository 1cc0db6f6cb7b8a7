/*
 * Drives the scaling effect shown when a widget is added to a cell layout. start records the
 * anchor item and the item list, derives the maximum speed from the anchor's weight and runs a
 * "radius" value toward Float.MAX_VALUE with a listener attached. On each frame the listener
 * stores the value as progress and passes the velocity to applyScale. applyScale scales each item
 * once, when progress reaches that item's startProgress, by an amount based on weight and
 * velocity, and then schedules its recovery. The items, anchorItem, progress and animating fields
 * are state shared with the listener.
 */
package widget.animation;

import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.cell.view.AnimationRunnable;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.picker.business.home.pages.ActionRunnable;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DisplayUtil;
import com.miui.personalassistant.utils.ViewAnimUtils;

import java.util.ArrayList;
import java.util.Iterator;

import app.track2.ScenarioRecognitionHelper;
import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.FloatProperty;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * 组件添加动画
 */
public final class WidgetAddAnimator {

    private static final String TAG = "WidgetAddAnimator";
    /** 主体组件缩放后的目标边长（dp） */
    private static final float TARGET_LENGTH = 160.0f;
    /** 缩放比例因子 */
    private static final double SCALE_RATE_FACTOR = 0.1d;
    /** radius 的初始值 */
    private static final float INITIAL_SPEED = 0.0f;
    /** 开始缩放前的延迟 */
    private static final int DELAY_ANIMATION_START = 300;

    public ArrayList items;
    public CellLayout cellLayout;
    public AnimatedItem anchorItem;

    // 动画状态实时进度，默认为0.0
    public double progress;
    // 动画运行标识
    public boolean animating;
    // 画笔
    public Paint paint;
    // 用于延迟执行的 Handler
    public Handler handler;
    // 动画最大速度
    public int maxSpeed;

    /**
     * 根据动画进度值，刷新各组件的缩放
     * @param velocity 动画速度
     */
    public final void applyScale(float velocity) {
        float normalizedVelocity = velocity;
        // 按最大速度归一化
        normalizedVelocity /= maxSpeed * 1000;
        // 画笔透明度随速度变化
        double trackLineAlphaBase = normalizedVelocity * 0.3d;
        // Alpha is 0.3 × normalized velocity × 255. A velocity of 1000 × maxSpeed gives about 76,
        // while the first call from start gives 0.
        paint.setAlpha((int)(trackLineAlphaBase * 255.0d));
        // 目标缩放大小
        int targetSize = DisplayUtil.dpToPx(PAApplication.instance, TARGET_LENGTH);
        // 所有组件动画
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            AnimatedItem animatedItem = (AnimatedItem) obj;
            // 已被缩放，或进度尚未到达该组件的开始时刻
            if (animatedItem.scaled || progress < animatedItem.startProgress) {
                continue;
            }
            animatedItem.scaled = true;

            // 根据组件权重计算缩放因子
            double weightComplexityDeclineRate = 0.3333333333333333d;
            // This is the cube root of the weight; for example, weight 8 gives 2.
            double weightOfArea = Math.pow(animatedItem.weight, weightComplexityDeclineRate);
            double factor = weightOfArea;
            // The result is 1 − anchor weight / cube root of item weight × 0.1. For example,
            // anchor weight 8 and item weight 8 give 1 − 8 / 2 × 0.1 = 0.6.
            double sizeFactor = (anchorItem.weight / factor) * SCALE_RATE_FACTOR;
            sizeFactor = 1.0d - sizeFactor;

            // 最大边长
            int maxSide = Math.max(animatedItem.width, animatedItem.height);
            // 主体组件选择的具体伸缩量
            if (anchorItem == animatedItem) {
                int differenceValue = maxSide - targetSize;
                sizeFactor = (double) differenceValue / maxSide;
            }
            // The scale is 1 + (sizeFactor − 1) × normalized velocity. For example, sizeFactor 0.6
            // and velocity 0.5 give 0.8, and velocity 0 leaves the item at 1.
            float targetScaleRate = (float) ((sizeFactor - 1.0d) * normalizedVelocity + 1.0d);
            // An item whose rate fails this check gets no animation, but it stays marked as scaled
            // for the rest of the run.
            if (!ViewAnimUtils.isFiniteFloat(targetScaleRate)) {
                continue;
            }

            // 组件缩放动画，权重越大回弹越慢
            String startState = "first";
            // The ease's third argument is 0.2 / weight + 0.15. For example, weight 2 gives 0.25
            // and weight 4 gives 0.2.
            Folme.useAt(animatedItem.view).state().setup(startState).add(ViewProperty.SCALE_X, targetScaleRate)
                    .add(ViewProperty.SCALE_Y, targetScaleRate)
                    .setEase(EaseManager.getStyle(-2, 0.9f,
                            (float) (0.2d / animatedItem.weight + 0.15d)),
                            new FloatProperty[0]).to(startState, new AnimConfig[0]);

            // 延迟恢复缩放，延迟时长随权重变化
            double scaleRecoverDuration =
                    1000.0d * 0.5d * Math.min(1.0d, 0.2d / weightOfArea);
            handler.postDelayed(new ActionRunnable(animatedItem, 1),
                    (long) scaleRecoverDuration);
        }
    }

    /**
     * cellLayout, paint and handler must be assigned before this is called, because this method
     * and applyScale use them without null checks. items must contain only AnimatedItem objects.
     */
    public final void start(AnimatedItem anchorItem, ArrayList items) {
        ScenarioRecognitionHelper.startScenario(1400L);
        this.anchorItem = anchorItem;
        this.items = items;
        // For example, anchor weight 3 gives 6. The same value also sets the ease of the "radius"
        // run below.
        maxSpeed = anchorItem.weight * 2;
        DebugLog.logDebug("WidgetAddAnimator", "mMaxSpeed = " + maxSpeed);
        // 清除所有动画
        Folme.clean(this);
        // 动画在进行中
        animating = true;
        // 清除所有动画
        Folme.clean(this);
        // 添加动画状态
        String state = "add";
        // 初始化数据将radius归位0
        Folme.useValue(this).setup(state).setTo("radius", INITIAL_SPEED);
        WidgetAddTransitionListener listener = new WidgetAddTransitionListener(this);
        Object[] objects = new Object[3];
        objects[0] = "radius";
        // 用于动画期间的回调以及监听
        AnimConfig animConfig = new AnimConfig().setEase(
                EaseManager.getStyle(-3, maxSpeed)).addListeners(listener);
        DebugLog.logDebug(TAG, "ACCELERATE add start " + System.currentTimeMillis());
        // 执行动画
        FolmeStyle addStyle = Folme.useValue(this).setup(state);
        // The array passes the property name, the target value and the config, in that order.
        objects[1] = Float.MAX_VALUE;
        objects[2] = animConfig;
        addStyle.to(objects);
        // 设置动画进度值为0
        progress = 0d;
        // 主动触发重绘
        cellLayout.invalidate();
        // 为组件施加缩放效果
        applyScale(maxSpeed);
        // 延迟执行后续逻辑
        handler.postDelayed(new AnimationRunnable(1, this, listener), DELAY_ANIMATION_START);
    }

    /**
     * Reads the view's position and size once, at construction, so later layout changes are not
     * reflected here. The caller fills in weight, scaled and startProgress.
     */
    public static final class AnimatedItem {
        // 组件权重
        public int weight;
        // 组件已经被缩放过
        public boolean scaled;
        // 开始缩放的进度阈值
        public float startProgress;
        // 组件视图类
        public final View view;
        // 组件视图宽度
        public final int width;
        // 组件视图高度
        public final int height;
        // 组件中心点位置
        public final float centerX;
        public final float centerY;

        public AnimatedItem(View view) {
            this.view = view;
            float x = this.view.getX();
            float y = this.view.getY();
            width = this.view.getWidth();
            height = this.view.getHeight();
            // The shift rounds the half size down. For example, x 10 with width 101 gives a centre
            // of 60.0.
            centerX = x + (width >> 1);
            centerY = y + (height >> 1);
        }
    }
}
