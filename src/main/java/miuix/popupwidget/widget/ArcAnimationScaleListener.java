/*
 * Drives a popup's arc animation frame by frame. The constructor records the popup's full bounds
 * and a smaller rect aligned inside them by gravity. onUpdate moves the bounds of the decor view's
 * parent between the small rect at progress 0 and the full bounds at progress 1, scales the decor
 * view to match, changes the content's corner radius and applies perspective. onBegin hides the
 * container for the arc animation, and onComplete resets the scale and, for the "end" tag,
 * restores the full bounds.
 */
package miuix.popupwidget.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collection;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.core.util.DeviceCapability;
import miuix.core.util.PerspectiveHelper;
import miuix.smooth.SmoothContainerDrawable2;
import miuix.smooth.SmoothFrameLayout2;

class ArcAnimationScaleListener extends TransitionListener {
    public final ArrayList<Point> points = new ArrayList<>();
    public final PopupState popup;
    public final View contentView;
    public final float maxCornerRadius;
    public final float minCornerRadius;
    public final float minScale;
    public int targetLeft;
    public int targetTop;
    public int targetRight;
    public int targetBottom;
    public int startLeft;
    public int startTop;
    public int startRight;
    public int startBottom;
    public int contentWidth;
    public float aspectRatio;
    public int anchorLeft;
    public int anchorTop;
    public int anchorRight;
    public int anchorBottom;

    public ArcAnimationScaleListener(PopupState popupState, Rect actualRect, int gravity, int layoutDirection) {
        this.popup = popupState;

        // The start rect holds the full-size bounds reached at progress 1, not those of the first
        // frame.
        this.startLeft = actualRect.left;
        this.startTop = actualRect.top;
        this.startRight = actualRect.right;
        this.startBottom = actualRect.bottom;

        // 获取用于动画过程参考的实际rect的大小
        Rect targetRect = this.computeTargetRect(actualRect, gravity, layoutDirection);
        this.targetLeft = targetRect.left;
        this.targetTop = targetRect.top;
        this.targetRight = targetRect.right;
        this.targetBottom = targetRect.bottom;

        // These lines run after computeTargetRect, so contentWidth and aspectRatio end up derived
        // from the content view's size, replacing the values taken from actualRect. A zero width
        // gives aspectRatio 0 and turns off the decor scaling in onUpdate.
        this.contentView = popupState.contentView;
        this.contentWidth = this.contentView.getWidth();
        int contentH = this.contentView.getHeight();
        this.minScale = 0.2F;
        this.aspectRatio = this.contentWidth == 0 ? 0.0F : (float) contentH / this.contentWidth;
        float dpi = this.contentView.getRootView().getContext().getResources().getDisplayMetrics().density;
        // With density 3 the radius bounds are 12 px and 72 px.
        this.minCornerRadius = 4.0F * dpi;
        this.maxCornerRadius = 24.0F * dpi;
        View attachedView = popupState.attachedView;
        if (attachedView != null) {
            this.anchorLeft = attachedView.getLeft();
            this.anchorTop = attachedView.getTop();
            this.anchorRight = attachedView.getRight();
            this.anchorBottom = attachedView.getBottom();
        }
    }

    /**
     * Returns a rect 69% as wide as actualRect and one fifth of that width in height, aligned to
     * the gravity's side. For actualRect (100, 200, 500, 600) the size is 276 by 55. LEFT gives x
     * 100..376, CENTER_HORIZONTAL gives 162..438 and anything else gives 224..500. TOP gives y
     * 200..255, CENTER_VERTICAL gives 373..428 and anything else gives 545..600.
     */
    public final Rect computeTargetRect(Rect actualRect, int gravity, int layoutDirection) {
        int actualWidth = actualRect.width();
        int actualHeight = actualRect.height();

        int rectWidth = (int) ((float) actualWidth * 0.69F);
        int rectHeight = rectWidth / 5;
        this.contentWidth = actualWidth;
        this.aspectRatio = actualWidth == 0 ? 0.0F : (float) actualHeight / (float) actualWidth;
        // 根据宽高，将对齐方式与起始位置、起始尺寸等映射到对齐的矩形上
        int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        int horizontalGravity = absoluteGravity & 7;
        int lt = actualRect.width();
        int[] x;
        if (horizontalGravity == 3) {
            x = new int[]{actualRect.left, actualRect.right - (lt - rectWidth)};
        } else if (horizontalGravity == 1) {
            x = new int[]{actualRect.centerX() - rectWidth / 2, actualRect.centerX() - rectWidth / 2 + rectWidth};
        } else {
            x = new int[]{actualRect.right - rectWidth + (actualRect.left - actualRect.left), actualRect.right};
        }

        int verticalGravity = absoluteGravity & 112;
        lt = actualRect.height();
        int[] y;
        if (verticalGravity == 48) {
            y = new int[]{actualRect.top, actualRect.bottom - (lt - rectHeight)};
        } else if (verticalGravity == 16) {
            y = new int[]{actualRect.centerY() - rectHeight / 2, actualRect.centerY() - rectHeight / 2 + rectHeight};
        } else {
            y = new int[]{actualRect.bottom - rectHeight + (actualRect.top - actualRect.top), actualRect.bottom};
        }
        return new Rect(x[0], y[0], x[1], y[1]);
    }

    @Override
    public final void onBegin(Object toTag) {
        super.onBegin(toTag);
        View decorView = this.popup.decorView;
        ViewParent parent = decorView.getParent();
        // The container is hidden only for the arc animation; onUpdate makes it visible again.
        if (parent instanceof View && this.popup.useArcAnimation) {
            ((View) parent).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onComplete(Object toTag) {
        View decorView = this.popup.decorView;
        if (decorView != null) {
            decorView.setScaleX(1.0F);
            decorView.setScaleY(1.0F);
            // The bounds go back to the full start rect only on the "end" tag, while the scale
            // reset above happens for any tag.
            if ("end".equals(toTag)) {
                ViewParent parent = decorView.getParent();
                if (parent instanceof View) {
                    ((View) parent).setLeftTopRightBottom(startLeft, startTop, startRight, startBottom);
                }
            }
        }
    }

    @Override
    public final void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
        // Without a "fraction" value no bounds, scale or radius change on this frame; only the
        // perspective step can still run.
        float progress = 0.0F;
        UpdateInfo fromTo = UpdateInfo.findByName(updateList, "fraction");
        UpdateInfo centerXY = UpdateInfo.findByName(updateList, "position");
        PopupState popupState = this.popup;
        if (fromTo != null) {
            progress = fromTo.getFloatValue();
            // Progress is clamped at 0 but not at 1, so an overshoot widens the bounds past the
            // start rect.
            if (progress < 0.0F) {
                progress = 0.0F;
            }

            float scaleY = progress;
            // The centre moves by the "position" value when present, and by progress otherwise.
            if (centerXY != null) {
                scaleY = Math.max(0.0F, centerXY.getFloatValue());
            }

            // Take start (100, 200, 500, 600), target (100, 200, 376, 255) and progress 0.5. Then
            // toWidth = 276 + 124 * 0.5 = 338. With a centre fraction of 0.5, centerX = (300 -
            // 238) * 0.5 + 238 = 269, which gives left 100 and right 438.
            int toWidth = (int) ((float) (this.targetRight - this.targetLeft) + (float) (this.startRight - this.startLeft - (this.targetRight - this.targetLeft)) * progress);
            // Height is the width times a factor that the helper computes from aspectRatio,
            // minScale and progress, rounded to the nearest pixel.
            float scale = androidx.constraintlayout.core.widgets.analyzer.e_2.a(this.aspectRatio, this.minScale, progress, this.minScale);
            int toHeight = (int) ((float) toWidth * scale + 0.5F);
            int toCenterX = (this.targetLeft + this.targetRight) / 2;
            int toCenterY = (this.targetTop + this.targetBottom) / 2;
            int centerX = (int) ((( (this.startLeft + this.startRight) / 2 - toCenterX) * scaleY) + toCenterX);
            int centerY = (int) ((( (this.startTop + this.startBottom) / 2 - toCenterY) * scaleY) + toCenterY);
            int newLeft = centerX - toWidth / 2;
            int newRight = toWidth + newLeft;
            int newTop = centerY - toHeight / 2;
            int newBottom = toHeight + newTop;

            View decorView = popupState.decorView;
            if (decorView != null) {
                ViewParent parent = decorView.getParent();
                if (parent != null) {
                    if (parent instanceof View) {
                        View decorContainer = (View) parent;
                        decorContainer.setLeftTopRightBottom(newLeft, newTop, newRight, newBottom);
                        // The container stays hidden until progress exceeds 0.1; once visible,
                        // this method does not hide it again.
                        if (decorContainer.getVisibility() != View.VISIBLE && progress > 0.1F) {
                            decorContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    View attachedView = popupState.attachedView;
                    if (attachedView != null) {
                        // Reapplied on every frame so that the attached view keeps the bounds
                        // captured in the constructor.
                        attachedView.setLeftTopRightBottom(this.anchorLeft, this.anchorTop, this.anchorRight, this.anchorBottom);
                    }

                    if (this.contentWidth != 0) { // ui缩放
                        // The factor is capped at 1 so the decor view is never enlarged; with
                        // contentWidth 400 and toWidth 338 it is 0.845. The 0,0 pivot keeps the
                        // view's top-left corner fixed while it scales.
                        float uiScaleFactor = Math.min((float) toWidth / (float) this.contentWidth, 1.0F);
                        decorView.setPivotX(0.0F);
                        decorView.setPivotY(0.0F);
                        decorView.setScaleX(uiScaleFactor);
                        decorView.setScaleY(uiScaleFactor);
                    }
                }
            }

            if (popupState.useArcAnimation && this.contentView instanceof SmoothFrameLayout2 && this.maxCornerRadius != 0.0F) { // 圆角尺寸渐变缩放
                // The helper takes the maximum radius, the minimum radius and progress, and its
                // result is truncated to whole pixels.
                int newCornerRadius = (int) androidx.constraintlayout.core.widgets.analyzer.e_2.a(this.maxCornerRadius, this.minCornerRadius, progress, this.minCornerRadius);
                SmoothFrameLayout2 smoothFrameLayout = (SmoothFrameLayout2) this.contentView;
                float cornerRadius = (float) newCornerRadius;
                smoothFrameLayout.setCornerRadius(cornerRadius);
                Drawable background = this.contentView.getBackground();
                if (background instanceof SmoothContainerDrawable2) {
                    SmoothContainerDrawable2 decorBackground = (SmoothContainerDrawable2) background;
                    decorBackground.setCornerRadius(cornerRadius);
                }
            }
        }

        // Perspective is checked on every frame, even one without a "fraction" value. It falls
        // back to the content view when no perspective view is set.
        if (DeviceCapability.isSupported() && popupState.perspectiveEnabled) {
            UpdateInfo perspective = UpdateInfo.findBy(updateList, PopupState.PERSPECTIVE_PROPERTY);
            if (perspective != null) {
                float perspectiveValue = perspective.getFloatValue();
                View perspectiveView = popupState.perspectiveView;
                if (perspectiveView == null) {
                    perspectiveView = popupState.contentView;
                }

                if (perspectiveView != null) {
                    int perspectiveIntValue = (int) perspectiveValue;
                    if (!PerspectiveHelper.tryUpdate(perspectiveView, perspectiveIntValue, this.points, perspectiveIntValue)) {
                        PerspectiveHelper.apply(perspectiveView, perspectiveIntValue, this.points);
                    }
                }
            }
        }
    }
}
