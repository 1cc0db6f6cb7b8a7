/*
 * Frame layer that shows a floating ImageView copy of a dragged picker item and routes touches
 * among its children, a DragEventSender and two callbacks. startDrag either adds the preview and
 * posts a DragStartTask or, when a drag item is already set, animates the preview toward a target
 * rect and fades it out. While dragItem is set, dispatchTouchEvent withholds events from children,
 * moves the preview by raw deltas and posts type 101 messages on the EventBus; endDrag posts type
 * 102 and removes the preview. The drag controller must be set before endDrag or touches during a
 * drag, since several of those paths call it unchecked.
 */
package com.miui.personalassistant.picker.feature.drag;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.views.DraggableFrameLayout;
import com.miui.personalassistant.utils.DeviceUtils;

import event.EventBus;
import event.EventMessage;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.smooth.SmoothFrameLayout2;

import picker.drag.DragEventSender;
import picker.drag.PickerDragAnimator;
import picker.drag.PickerDragEvent;
import picker.drag.SecondCompleteListener;

import widget.util.ViewExtensions;

public class PickerDragLayer extends DraggableFrameLayout {
    public static final int DEFAULT_STATE;
    /**
     * Set once a pad touch outside the first child drifts past the touch slop, and reset on every
     * ACTION_DOWN; a cancelled gesture never counts as a tap.
     */
    public boolean isTapCancelled;
    /**
     * Only while true do drag moves shift the preview and post move messages; endDrag clears it.
     */
    public boolean isDragActive;
    /**
     * Continue-add mode, set through setInContinueAddState: with no drag item,
     * onInterceptTouchEvent claims every event, and gestures starting outside smoothContainer go
     * to continueAddCallback.
     */
    public boolean inContinueAdd;
    public SmoothFrameLayout2 smoothContainer;
    /**
     * True from startDrag until endDrag runs with an item set; meanwhile dispatchTouchEvent
     * swallows every event.
     */
    public boolean dragStarted;
    /**
     * Non-null while a drag is in progress; it switches dispatchTouchEvent to drag handling and
     * turns off interception.
     */
    public PickerDragEvent dragItem;
    public DragEventSender dragController;
    public DragCallback dragCallback;
    public ContinueAddCallback continueAddCallback;
    /**
     * Copied as the source of each EventMessage this layer posts.
     */
    public int dragSource;
    /**
     * Raw position of the last down, and during a drag of the last move, so each move applies only
     * the distance since the previous event.
     */
    public float downRawX;
    public float downRawY;
    public long downTime;
    public MotionEvent downEvent;
    /**
     * Pointer id taken from a pointer-down during a drag; -1 means none.
     */
    public int activePointerId = -1;
    /**
     * Recomputed on each ACTION_DOWN that passes the outer guard, so the whole gesture follows the
     * routing chosen at its start.
     */
    public boolean isTapStartOutsideFoldableRoot = false;
    /**
     * Tells the next onLayout not to restore smoothContainer's previous top; onLayout clears it.
     */
    public boolean configChanged = false;
    /**
     * A single preview view reused by every drag.
     */
    public final ImageView dragImageView;
    public final int[] layerLocation;
    /**
     * Window position of the preview, filled by getLocationInWindow; both location arrays are
     * reused buffers.
     */
    public final int[] imageLocation;

    static {
        DEFAULT_STATE = 0;
    }

    public PickerDragLayer(@NonNull Context context, @Nullable AttributeSet set) {
        super(context, set);
        dragImageView = new ImageView(context);
        layerLocation = new int[2];
        imageLocation = new int[2];
    }

    /**
     * Clears isDragActive every time, but the rest runs only with a drag item: it posts a type 102
     * message carrying the item, drops the item, clears dragStarted, and removes the preview with
     * its scale reset to 1 so the next drag starts unscaled.
     */
    public final void endDrag() {
        isDragActive = false;
        PickerDragEvent pickerDragEvent = this.dragItem;
        if (pickerDragEvent != null) {
            DragEventSender dragController = this.dragController;
            int dragSource = this.dragSource;
            // Throws NullPointerException here when no drag controller was set.
            dragController.getClass();
            EventMessage msg = new EventMessage();
            msg.source = dragSource;
            msg.type = 102;
            msg.payload = pickerDragEvent;
            EventBus.post(msg);
            this.dragItem = null;
            dragStarted = false;
            ImageView dragImageView = this.dragImageView;
            removeView(dragImageView);
            dragImageView.setScaleX(1.0F);
            dragImageView.setScaleY(1.0F);
        }
    }

    /**
     * Turns the stored window position into translations inside this layer: preview at window x
     * 300, layer at x 100 and preview left 20 give translationX 180; Y is the plain difference of
     * the two window y values.
     */
    public final void updateDragImagePosition() {
        int[] layerLocation = this.layerLocation;
        getLocationInWindow(layerLocation);
        ImageView dragImageView = this.dragImageView;
        int[] imageLocation = this.imageLocation;
        dragImageView.setTranslationX(imageLocation[0] - layerLocation[0] - dragImageView.getLeft());
        dragImageView.setTranslationY(imageLocation[1] - layerLocation[1]);
    }

    public final void startDrag(View view, Bitmap bitmap, Rect targetRect, TransitionListener transitionListener) {
        dragStarted = true;
        ImageView dragImageView = this.dragImageView;
        if (bitmap != null) {
            dragImageView.setImageBitmap(bitmap);
        }
        // Pivot at the top-left corner so scaling keeps that corner fixed while translations place
        // it.
        dragImageView.setPivotX(0.0F);
        dragImageView.setPivotY(0.0F);
        PickerDragAnimator pickerDragAnimator = new PickerDragAnimator();
        pickerDragAnimator.dragLayer = this;
        pickerDragAnimator.previewView = dragImageView;
        // Scale from source view to target rect, e.g. a 200 px wide target for a 400 px wide view
        // gives 0.5; the same values go to the animator.
        float scaleX = pickerDragAnimator.dragX = (float) targetRect.width() / view.getWidth();
        float scaleY = pickerDragAnimator.dragY = (float) targetRect.height() / view.getHeight();
        pickerDragAnimator.targetRect = targetRect;
        pickerDragAnimator.completeListener = transitionListener;
        pickerDragAnimator.handler = new Handler(Looper.getMainLooper());
        if (dragItem != null) {
            // If the animator cannot compute its offsets, the method stops here and the preview
            // stays as it is.
            if (!pickerDragAnimator.updateOffset()) {
                return;
            }
            Folme.useAt(dragImageView).state().setup("second").add(ViewProperty.SCALE_X, scaleX)
                    .add(ViewProperty.SCALE_Y, scaleY).add(ViewProperty.TRANSLATION_X, pickerDragAnimator.offsetX)
                    .add(ViewProperty.TRANSLATION_Y, pickerDragAnimator.offsetY)
                    .to("second", new AnimConfig[]{new AnimConfig().addListeners(new SecondCompleteListener(pickerDragAnimator))});
            pickerDragAnimator.fadeOutPreview();
            return;
        }
        // Added only once; a preview still attached keeps its earlier size and captured location.
        if (dragImageView.getParent() == null) {
            dragImageView.setVisibility(View.INVISIBLE);
            addView(dragImageView, new FrameLayout.LayoutParams(view.getWidth(), view.getHeight()));
            view.getLocationInWindow(imageLocation);
        }
        // DragStartTask is posted to run on a later turn of the main loop, after the preview has
        // been added.
        post(new picker.drag.DragStartTask(this, view, pickerDragAnimator));
    }

    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // Outside this guard, while dragStarted is set, or while no drag item exists and
        // getExecuteContentAnim() is true, every event is consumed and children get none.
        if (!dragStarted && (this.dragItem != null || !getExecuteContentAnim())) {
            int action = event.getAction();
            boolean moved = false;
            int isDown;
            // Action 0 is ACTION_DOWN.
            if (action == 0) {
                isDown = 1;
            } else {
                isDown = 0;
            }
            if (isDown != 0) {
                isTapStartOutsideFoldableRoot = this.dragItem == null && inContinueAdd
                        && !ViewExtensions.isTouchInside(smoothContainer, event);
            }
            // If continueAddCallback is null the gesture still falls through to the final return
            // true and is swallowed.
            if (isTapStartOutsideFoldableRoot) {
                ContinueAddCallback listener = this.continueAddCallback;
                if (listener != null) {
                    listener.onDeliverEvent(event);
                    return true;
                }
            } else {
                boolean handled;
                // During a drag children are skipped and the event counts as handled; otherwise
                // the normal dispatch result decides.
                if (this.dragItem == null && !super.dispatchTouchEvent(event)) {
                    handled = false;
                } else {
                    handled = true;
                }
                if (inContinueAdd && !isTapStartOutsideFoldableRoot) {
                    this.touchIntercepted = true;
                }
                // Each down resets the reference point, start time and tap flag used by the drag
                // and pad tap logic below.
                if (event.getAction() == 0) {
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    this.downEvent = event;
                    downTime = SystemClock.uptimeMillis();
                    isTapCancelled = false;
                }
                if (this.dragItem != null) {
                    // Masking drops the pointer index bits: 1 is up, 2 move, 3 cancel, 5
                    // pointer-down and 6 pointer-up.
                    int maskedAction = event.getAction() & 0xff;
                    if (maskedAction != 1) {
                        if (maskedAction != 2) {
                            // Cancel hands the event to onDragCancel; endDrag is not called here.
                            if (maskedAction == 3) {
                                PickerDragEvent pickerDragEvent = this.dragItem;
                                pickerDragEvent.motionEvent = event;
                                DragCallback pickerDragCallback = this.dragCallback;
                                if (pickerDragCallback != null) {
                                    pickerDragCallback.onDragCancel(pickerDragEvent);
                                }
                            } else if (maskedAction != 5) {
                                if (maskedAction == 6) {
                                    this.activePointerId = -1;
                                    this.dragController.dispatchDragEvent(event);
                                    handled = true;
                                }
                            } else {
                                // A new finger's pointer becomes the active pointer and the event
                                // is forwarded to the controller.
                                this.activePointerId = event.getPointerId(event.getActionIndex());
                                this.dragController.dispatchDragEvent(event);
                                handled = true;
                            }
                        } else {
                            if (event.findPointerIndex(this.activePointerId) == 1) {
                                this.dragController.dispatchDragEvent(event);
                            } else {
                                if (isDragActive) {
                                    // Delta since the previous event, e.g. raw (100, 200) then
                                    // (110, 195) shifts the preview by +10 and -5.
                                    float rawX = event.getRawX() - downRawX;
                                    float rawY = event.getRawY() - downRawY;
                                    ImageView dragImageView = this.dragImageView;
                                    dragImageView.setTranslationX(dragImageView.getTranslationX() + rawX);
                                    dragImageView.setTranslationY(dragImageView.getTranslationY() + rawY);
                                    int[] imageLocation = this.imageLocation;
                                    // The preview's new window position becomes the item's x and y
                                    // before the type 101 message is posted.
                                    dragImageView.getLocationInWindow(imageLocation);
                                    PickerDragEvent pickerDragEvent = this.dragItem;
                                    pickerDragEvent.x = imageLocation[0];
                                    pickerDragEvent.y = imageLocation[1];
                                    pickerDragEvent.motionEvent = event;
                                    DragEventSender dragController = this.dragController;
                                    int dragSource = this.dragSource;
                                    dragController.getClass();
                                    EventMessage msg = new EventMessage();
                                    msg.source = dragSource;
                                    msg.type = 101;
                                    msg.payload = pickerDragEvent;
                                    EventBus.post(msg);
                                }
                                // Updated even when the drag is not active, so activation does not
                                // make the preview jump by earlier movement.
                                downRawX = event.getRawX();
                                downRawY = event.getRawY();
                            }
                            handled = true;
                        }
                    } else {
                        // Up reports onDragEnd with the final event; endDrag is not called here
                        // either.
                        PickerDragEvent pickerDragEvent = this.dragItem;
                        pickerDragEvent.motionEvent = event;
                        DragCallback pickerDragCallback = this.dragCallback;
                        if (pickerDragCallback != null) {
                            pickerDragCallback.onDragEnd(pickerDragEvent);
                        }
                        handled = true;
                    }
                } else if (DeviceUtils.isPad() && !inContinueAdd && !ViewExtensions.isTouchInside(getChildAt(0), event)
                        && this.dragCallback != null) {
                    int action2 = event.getAction();
                    if (action2 != 1) {
                        if (action2 == 2) {
                            float rawX = event.getRawX() - downRawX;
                            float rawY = event.getRawY() - downRawY;
                            float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                            // Absolute deltas are compared, e.g. +20 or -20 with a slop of 16
                            // cancels the tap, and it stays cancelled for the gesture.
                            isTapCancelled = isTapCancelled || Math.abs(rawX) >= touchSlop || Math.abs(rawY) >= touchSlop;
                        }
                    } else if (SystemClock.uptimeMillis() - downTime <= ViewConfiguration.getTapTimeout() && !isTapCancelled) {
                        this.dragCallback.onClickTransparentRegion();
                    }
                }
                // A down nobody handled still reaches the final return true, so this layer keeps
                // getting the rest of that gesture.
                if (isDown == 0 || handled) {
                    return handled;
                }
            }
        }
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        configChanged = true;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        smoothContainer = (SmoothFrameLayout2) findViewById(R.id.smooth_container);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        float rawX = ev.getRawX() - downRawX;
        float rawY = ev.getRawY() - downRawY;
        float abs = Math.abs(rawY);
        float scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        boolean shouldInterceptResult = false;
        int isVerticalDown = abs > scaledTouchSlop && Math.abs(rawX) < Math.abs(rawY) && rawY > 0.0F ? 1 : 0;
        int noDragItem = dragItem == null ? 1 : 0;
        boolean shouldIntercept = super.onInterceptTouchEvent(ev);
        if (noDragItem != 0 && (shouldIntercept && isVerticalDown != 0 || inContinueAdd)) {
            shouldInterceptResult = true;
        }
        intercepted = shouldInterceptResult;
        return shouldInterceptResult;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        FrameLayout container = smoothContainer;
        int oldTop;
        if (container != null && !configChanged) {
            oldTop = container.getTop();
        } else {
            oldTop = 0;
        }
        super.onLayout(changed, left, top, right, bottom);
        FrameLayout container2 = smoothContainer;
        if (container2 != null) {
            int offset;
            if (oldTop != 0) {
                offset = oldTop - container2.getTop();
            } else {
                offset = 0;
            }
            if (offset != 0) {
                smoothContainer.offsetTopAndBottom(offset);
            }
        }
        configChanged = false;
    }

    public void setContinueAddCallback(ContinueAddCallback listener) {
        this.continueAddCallback = listener;
    }

    public void setDragCallback(DragCallback listener) {
        this.dragCallback = listener;
    }

    public void setDragController(DragEventSender controller) {
        this.dragController = controller;
    }

    public void setInContinueAddState(boolean inContinueAdd) {
        this.inContinueAdd = inContinueAdd;
    }

    /**
     * Receives every event of a continue-add gesture that began outside smoothContainer.
     */
    public interface ContinueAddCallback {
        void onDeliverEvent(MotionEvent motionEvent);
    }

    /**
     * Called from dispatchTouchEvent: onDragEnd on up and onDragCancel on cancel during a drag,
     * and onClickTransparentRegion for pad taps.
     */
    public interface DragCallback {
        void onClickTransparentRegion();

        void onDragCancel(PickerDragEvent dragEvent);

        void onDragEnd(PickerDragEvent dragEvent);

        void onDragStart();
    }
}
