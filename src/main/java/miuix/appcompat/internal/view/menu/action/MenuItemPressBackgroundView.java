/*
 * Draws a translucent rounded-rectangle highlight whose alpha and scale are animated through a
 * Folme value target named per instance. The shared listener copies animated values into the
 * public fields and invalidates parentView, which is expected to call drawBackground while drawing
 * itself. Callers set backgroundRect, cornerRadius and state, and state picks the base alpha. A
 * finished press animation resets state to NONE.
 */
package miuix.appcompat.internal.view.menu.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.utils.EaseManager;

public class MenuItemPressBackgroundView extends View {

    public enum State {
        NONE,
        PRESSED,
        HOVER,
        ACTIVATED
    }

    private static final float COMMON_POP_RESPONSE = 200f;
    private static final float PRESS_BASE_SCALE = 0.95f;
    private static final float PRESS_DAMPING = 0.35f;
    private static final float HOVER_SCALE = 1.0f;
    private static final float HOVER_DAMPING = 0.2f;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Unscaled bounds of the highlight; drawBackground scales it about its center.
     */
    public final RectF backgroundRect = new RectF();

    /**
     * Multiplier on getBaseAlpha, fed by the animation; at or below zero nothing is drawn.
     */
    public float alpha = 0f;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float cornerRadius;
    public final float threeDp;
    public boolean isDarkMode = false;
    public State state = State.NONE;
    public View parentView;

    public final String name;

    public final AnimConfig showConfig;
    public final AnimConfig hoverConfig;
    public final AnimConfig pressConfig;

    public MenuItemPressBackgroundView(Context context) {
        super(context);

        isDarkMode = (context.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
        // The colour is only a tint: the visible strength comes entirely from the low alpha set at
        // draw time.
        paint.setColor(isDarkMode ? Color.WHITE : Color.BLACK);

        float density = context.getResources().getDisplayMetrics().density;
        this.threeDp = 3f * density;

        // The Folme value target is keyed by this name, and the identity hash keeps instances
        // apart.
        name = "MenuPressBg_" + System.identityHashCode(this);
        TransitionListener animListener = new TransitionListener() {
            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                // Each property is looked up separately because an update may carry only some
                // names; absent ones keep their last value.
                UpdateInfo alphaInfo = UpdateInfo.findByName(update, "alpha");
                if (alphaInfo != null) {
                    alpha = alphaInfo.getFloatValue();
                }
                UpdateInfo scaleXInfo = UpdateInfo.findByName(update, "scaleX");
                if (scaleXInfo != null) {
                    scaleX = scaleXInfo.getFloatValue();
                }
                UpdateInfo scaleYInfo = UpdateInfo.findByName(update, "scaleY");
                if (scaleYInfo != null) {
                    scaleY = scaleYInfo.getFloatValue();
                }
                // The redraw goes to the parent because drawing happens inside the parent's draw
                // pass.
                if (parentView != null) {
                    parentView.invalidate();
                }
            }
        };

        showConfig = new AnimConfig()
                .setEase(1, COMMON_POP_RESPONSE)
                .addListeners(animListener);
        hoverConfig = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, HOVER_SCALE, HOVER_DAMPING))
                .addListeners(animListener);
        pressConfig = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, PRESS_BASE_SCALE, PRESS_DAMPING))
                .addListeners(animListener, new TransitionListener() {
                    // Ending a press sets state to NONE, which uses the same base alpha as
                    // PRESSED.
                    @Override
                    public void onComplete(Object toTag) {
                        state = State.NONE;
                    }
                });

        // Seeds the start values so the first animation begins transparent and unscaled.
        Folme.useValue(name).setTo("alpha", 0f, "scaleX", 1f, "scaleY", 1f);
    }

    public void setParentView(View parent) {
        this.parentView = parent;
    }

    public final void drawBackground(Canvas canvas) {
        if (alpha <= 0f) {
            return;
        }

        RectF rect = backgroundRect;
        if (rect.isEmpty()) {
            return;
        }

        // For example, alpha 0.5 while PRESSED in light mode gives 0.5 * 26 = 13.
        int alphaVal = (int) (alpha * getBaseAlpha());
        paint.setAlpha(alphaVal);

        float cx = rect.centerX();
        float cy = rect.centerY();
        // For example, a 100-wide rect with scaleX 0.95 gives halfW 47.5, so the shape is 95 wide
        // on the same center.
        float halfW = rect.width() * 0.5f * scaleX;
        float halfH = rect.height() * 0.5f * scaleY;
        // The radius follows the smaller scale, so radius 8 with scales 0.95 and 1 becomes 7.6.
        float cr = cornerRadius * Math.min(scaleX, scaleY);

        canvas.drawRoundRect(
                cx - halfW, cy - halfH,
                cx + halfW, cy + halfH,
                cr, cr, paint);
    }

    private int getBaseAlpha() {
        switch (state) {
            case PRESSED:
                return isDarkMode ? 36 : 26;
            case HOVER:
                // In light mode these give (int) 10.2 = 10 for HOVER and (int) 15.3 = 15 for
                // ACTIVATED.
                return isDarkMode ? 20 : (int) (0.04f * 255);
            case ACTIVATED:
                return isDarkMode ? 31 : (int) (0.06f * 255);
            default:
                return isDarkMode ? 36 : 26;
        }
    }
}
