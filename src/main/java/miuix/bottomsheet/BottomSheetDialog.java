/*
 * Hosts caller-supplied content inside an inflated bottom-sheet layout shown as a full-window
 * AppCompat dialog. Every setContentView overload goes through createContentContainer, which first
 * calls ensureBottomSheet to inflate the container, coordinator and sheet view once. That step
 * also attaches a BottomSheetBehavior whose state callback cancels the dialog when the sheet
 * reaches state 5. The cancelable and outside-cancel flags are kept in public fields as well as in
 * the base Dialog, and OutsideClickListener and DismissAccessibilityDelegate read those fields.
 * Window setup is split between onCreate (dim, colour, size) and onAttachedToWindow (insets),
 * which uses the edgeToEdge value read from the theme in the constructor.
 */
package miuix.bottomsheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.miui.personalassistant.R;

import java.util.ArrayList;

import miuix.internal.util.ViewUtils;

public final class BottomSheetDialog extends AppCompatDialog {
    /**
     * Root of the inflated layout. It is null until ensureBottomSheet runs, and that null check is
     * what makes inflation happen only once.
     */
    public FrameLayout container;
    public CoordinatorLayout coordinator;
    /**
     * Attached to bottomSheetView by ensureBottomSheet and null before then, which is why onStart
     * and setCancelable check it.
     */
    public BottomSheetBehavior<FrameLayout> behavior;
    public BottomSheetView bottomSheetView;
    /**
     * Mirror of the dialog's cancelable flag, read by the outside-click and accessibility
     * handlers.
     */
    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    /**
     * Becomes true once setCanceledOnTouchOutside runs or OutsideClickListener reads the theme
     * default, so the theme is consulted at most once.
     */
    public boolean canceledOnTouchOutsideSet;
    public final boolean dragHandleEnabled;
    /**
     * Comes from the theme's enableEdgeToEdge attribute and defaults to true. It decides inset
     * handling in onAttachedToWindow.
     */
    public boolean edgeToEdge;
    @NonNull
    public final BottomSheetBehavior.StateCallback stateCallback;
    public static final int FLAG_NONE = 0;

    public BottomSheetDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, resolveThemeResId(context, themeResId));
        this.cancelable = true;
        this.canceledOnTouchOutside = true;
        this.dragHandleEnabled = true;
        // Cancels the dialog whenever the behavior reports state 5, so moving the sheet to that
        // state also closes the dialog.
        this.stateCallback = new BottomSheetBehavior.StateCallback() {
            @Override
            public final void onStateChanged(int state) {
                if (state == 5) {
                    BottomSheetDialog.this.cancel();
                }

            }
        };
        this.supportRequestWindowFeature(1);
        // Runs in the constructor so edgeToEdge is known before onAttachedToWindow reads it.
        this.initEdgeToEdge();
    }

    /**
     * A zero id falls back to the context theme's bottomSheetDialogTheme attribute, or to the
     * DayNight bottom-sheet style if that attribute is unset. Any non-zero id is returned
     * unchanged.
     */
    private static int resolveThemeResId(Context context, int themeResId) {
        if (themeResId == 0) {
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeResId = outValue.resourceId;
            } else {
                themeResId = R.style.Theme_Miuix_BottomSheetDialog_DayNight;
            }
        }

        return themeResId;
    }

    /**
     * Does work only on the first call; later calls return at once because container is then
     * non-null. The state callback is added only if it is absent, so it is never registered twice.
     */
    public final void ensureBottomSheet() {
        if (this.container == null) {
            this.container = (FrameLayout) View.inflate(this.getContext(), R.layout.miuix_bottom_sheet_dialog, null);
            this.coordinator = this.container.findViewById(R.id.coordinator);
            this.bottomSheetView = this.container.findViewById(R.id.bottom_sheet_view);
            this.bottomSheetView.setEnableBlur(false);
            this.behavior = BottomSheetBehavior.from(this.bottomSheetView);
            ArrayList<BottomSheetBehavior.StateCallback> callbacks = this.behavior.callbacks;
            BottomSheetBehavior.StateCallback callback = this.stateCallback;
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }

            // Pushes the current cancelable field into the new behavior, because setCancelable
            // calls made before inflation only updated the field.
            this.behavior.setCancelable(this.cancelable);
        }

    }

    public final void initEdgeToEdge() {
        // The TypedArray is closed by try-with-resources, and a missing attribute yields true.
        try (TypedArray a = this.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge})) {
            this.edgeToEdge = a.getBoolean(0, true);
        }

    }

    @Override
    public final void cancel() {
        // Inflates the sheet first if no content was ever set, so behavior is non-null from cancel
        // onward.
        if (this.behavior == null) {
            this.ensureBottomSheet();
        }

        super.cancel();
    }

    /**
     * Builds the dialog's real content and returns the whole container, which the setContentView
     * overloads pass to the base class. If contentView is null and layoutResId is 0, wrappedView
     * stays null.
     */
    public final FrameLayout createContentContainer(@Nullable View contentView, int layoutResId, @Nullable ViewGroup.LayoutParams params) {
        this.ensureBottomSheet();
        CoordinatorLayout container = this.container.findViewById(R.id.coordinator);
        View wrappedView = contentView;
        // A supplied view takes priority over a layout id. Inflating against the coordinator with
        // attach false gives the view layout params of the coordinator's type without adding it
        // there.
        if (layoutResId != 0 && contentView == null) {
            wrappedView = this.getLayoutInflater().inflate(layoutResId, container, false);
        }

        this.bottomSheetView.setDragHandleViewEnabled(this.dragHandleEnabled);
        ViewGroup bottomSheetContent = this.bottomSheetView.contentContainer;
        // Clearing old children lets setContentView be called again, each call replacing the
        // previous content.
        if (bottomSheetContent != null) {
            bottomSheetContent.removeAllViews();
        }

        if (params == null) {
            if (bottomSheetContent != null) {
                bottomSheetContent.addView(wrappedView);
            }
        } else if (bottomSheetContent != null) {
            bottomSheetContent.addView(wrappedView, params);
        }

        // These listeners are recreated on every call. touch_outside handles taps beside the
        // sheet. The sheet's touch listener consumes its touches, so they do not pass on to views
        // beneath it such as touch_outside.
        container.findViewById(R.id.touch_outside).setOnClickListener(new OutsideClickListener(this));
        ViewCompat.setAccessibilityDelegate(this.bottomSheetView, new DismissAccessibilityDelegate(this));
        this.bottomSheetView.setOnTouchListener(new ConsumeTouchListener());
        return this.container;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = this.getWindow();
        if (window != null) {
            // fitsSystemWindows is set to the inverse of edgeToEdge on the container, the
            // coordinator and the decor. With edge-to-edge on, the layout therefore extends behind
            // the system bars.
            boolean e2e = this.edgeToEdge;
            boolean drawOverBars = !e2e;
            if (this.container != null) {
                this.container.setFitsSystemWindows(drawOverBars);
            }

            if (this.coordinator != null) {
                this.coordinator.setFitsSystemWindows(drawOverBars);
            }

            drawOverBars = !e2e;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, drawOverBars);
            } else {
                WindowCompat.setDecorFitsSystemWindows(window, drawOverBars);
            }

            // The soft-input mode, short-edges cutout mode and the two extra window flags are
            // applied only in edge-to-edge mode.
            if (e2e) {
                window.setSoftInputMode(16);
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.addFlags(67108864);
                window.addFlags(134217728);
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            window.addFlags(2);
            // Dim is 0.6 in night mode and 0.3 otherwise. The status bar colour is set to 0 and
            // the window size to -1 by -1.
            float dimAmount = ViewUtils.isNightMode(this.getContext()) ? 0.6F : 0.3F;
            window.setDimAmount(dimAmount);
            window.setStatusBarColor(0);
            window.addFlags(Integer.MIN_VALUE);
            window.setLayout(-1, -1);
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // A sheet left in state 5, the state that cancels the dialog, is moved to state 4 when the
        // dialog starts again.
        if (this.behavior != null && this.behavior.state == 5) {
            this.behavior.setState(4);
        }

    }

    @Override
    public final void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // The behavior is updated only on a real change. Before inflation only the field changes,
        // and ensureBottomSheet applies it later.
        if (this.cancelable != flag) {
            this.cancelable = flag;
            if (this.behavior != null) {
                this.behavior.setCancelable(flag);
            }
        }

    }

    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning outside-cancel on also sets the cancelable field, because OutsideClickListener
        // ignores taps while cancelable is false.
        if (cancel && !this.cancelable) {
            this.cancelable = true;
        }

        this.canceledOnTouchOutside = cancel;
        this.canceledOnTouchOutsideSet = true;
    }

    /**
     * All three overloads wrap the content with createContentContainer before handing it to the
     * base class.
     */
    @Override
    public final void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(this.createContentContainer(null, layoutResId, null));
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(this.createContentContainer(view, 0, null));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(this.createContentContainer(view, 0, params));
    }
}
