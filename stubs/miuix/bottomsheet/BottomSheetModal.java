// Stand-in for miuix.bottomsheet.BottomSheetModal: a modal bottom sheet over the window (dim, sheet view, material behavior).
package miuix.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetModal {
    public interface OnDismissListener {
        default void onDismiss() {
        }
    }

    public interface OnShowListener {
        default void onShow() {
        }
    }

    public interface OnTouchOutsideListener {
        default void onTouchOutside() {
        }
    }

    /** Runs the exit action of a modal. */
    public static final class ExitHandler {
        public static void handle(Runnable action) {
            if (action != null) {
                action.run();
            }
        }
    }

    /** Dismisses its modal when run. */
    public final class c implements Runnable {
        public final BottomSheetModal this$0 = BottomSheetModal.this;

        @Override
        public void run() {
            this$0.b();
        }
    }

    public final Context b;
    public final BottomSheetBehavior<BottomSheetView> c;
    public final BottomSheetBehavior<BottomSheetView> behavior;
    /** The sheet's window root (dim and coordinator). */
    public final FrameLayout d;
    /** The dim layer behind the sheet; its alpha is the dim amount. */
    public final View f;
    public final FrameLayout rootView;
    public final BottomSheetView e;
    /** Where the root is shown: the dialog window's content. */
    public ViewGroup container;
    /** Whether the sheet floats (not attached to the bottom edge). */
    public boolean h;
    /** Whether a dismissal is under way. */
    public boolean i;
    public boolean exiting;
    public boolean animated = true;
    public Runnable exitAction;
    public OnDismissListener j;
    public OnShowListener k;
    public OnTouchOutsideListener l;
    public androidx.activity.OnBackPressedCallback m;
    private final Dialog mDialog;

    public BottomSheetModal(Context context) {
        b = context;
        d = new FrameLayout(context);
        rootView = d;
        f = new View(context);
        f.setBackgroundColor(Color.BLACK);
        f.setAlpha(0.4f);
        d.addView(f, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CoordinatorLayout coordinator = new CoordinatorLayout(context);
        coordinator.setId(miuix.appcompat.R.id.coordinator);
        d.addView(coordinator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        e = new BottomSheetView(context);
        c = new BottomSheetBehavior<>();
        behavior = c;
        c.setHideable(true);
        c.setSkipCollapsed(true);
        c.callbacks.add(state -> {
            if (state == BottomSheetBehavior.STATE_HIDDEN) {
                finish();
            }
        });
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.setBehavior(c);
        coordinator.addView(e, lp);
        d.setOnClickListener(v -> {
            if (l != null) {
                l.onTouchOutside();
            }
            a();
        });
        e.setClickable(true);
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(d);
        Window w = mDialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mDialog.setOnCancelListener(dialog -> a());
        container = (ViewGroup) d.getParent();
    }

    /** The listener told when the modal's entry slide starts and ends (the show listener hears the end). */
    public static BottomSheetBehavior.AnimationListener b(BottomSheetModal modal) {
        return new BottomSheetBehavior.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                if (modal.k != null) {
                    modal.k.onShow();
                }
            }
        };
    }

    /** Puts content into the sheet. */
    public void g(View content, ViewGroup.LayoutParams params) {
        e.contentContainer.removeAllViews();
        e.contentContainer.addView(content, params);
    }

    /** Builds the sheet's views (they are built at construction). */
    public void c() {
        container = (ViewGroup) d.getParent();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /** Whether the sheet is showing. */
    public boolean d() {
        return isShowing();
    }

    /** Whether the sheet is showing and settled. */
    public boolean e() {
        return isShowing() && !i;
    }

    /** Shows the sheet, sliding it in. */
    public void f() {
        i = false;
        exiting = false;
        mDialog.show();
        container = (ViewGroup) d.getParent();
        c.setState(BottomSheetBehavior.STATE_EXPANDED);
        e.post(() -> c.startAnimation(new BottomSheetBehavior.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                if (k != null) {
                    k.onShow();
                }
            }
        }, false));
    }

    /** Dismisses the sheet, sliding it out first when it is laid out. */
    public void a() {
        if (i || !isShowing()) {
            return;
        }
        i = true;
        exiting = true;
        boolean sliding = animated && c.startAnimation(new BottomSheetBehavior.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                finish();
            }
        }, true);
        if (!sliding) {
            finish();
        }
    }

    public void dismiss() {
        a();
    }

    /** Dismisses at once. */
    public void b() {
        i = true;
        finish();
    }

    private void finish() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            if (exitAction != null) {
                ExitHandler.handle(exitAction);
            }
            if (j != null) {
                j.onDismiss();
            }
        }
        i = false;
    }
}
