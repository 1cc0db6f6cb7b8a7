// Stand-in for miuix.bottomsheet.BottomSheetBehavior: the material BottomSheetBehavior (drag, states) plus Folme enter/exit slides.
package miuix.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import miuix.animation.Folme;
import miuix.animation.IStateStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

public class BottomSheetBehavior<V extends View> extends com.google.android.material.bottomsheet.BottomSheetBehavior<V> {
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /** Told when a modal sheet is released to close. */
    public interface ReleaseAnimListener {
    }

    public interface StateCallback {
        void onStateChanged(int state);
    }

    public final ArrayList<StateCallback> callbacks = new ArrayList<>();
    public WeakReference<V> viewRef;
    public int state = STATE_COLLAPSED;
    public boolean animating;
    public boolean settled;
    public int expandedOffset;
    public IStateStyle expandAnimator;
    public IStateStyle hideAnimator;
    public IStateStyle stateAnimator;
    public ModalReleaseListener modalReleaseListener;
    /** Whether the sheet can be dragged away. */
    public boolean hideable;

    /*
     * Members under the library's short names that the preview activity sets before showing the
     * sheet and clears on destroy: running animators (cancelled then dropped), animation configs
     * with their listeners, and the sheet's mode flags. The stand-in keeps them as plain fields.
     */
    public android.animation.Animator D0;
    public android.animation.Animator J0;
    public android.animation.Animator G0;
    public android.animation.Animator M0;
    public android.animation.Animator W0;
    public AnimConfig C0;
    public miuix.animation.listener.TransitionListener E0;
    public AnimConfig I0;
    public miuix.animation.listener.TransitionListener K0;
    public AnimConfig F0;
    public miuix.animation.listener.TransitionListener H0;
    public AnimConfig L0;
    public miuix.animation.listener.TransitionListener N0;
    public AnimConfig X0;
    public miuix.animation.listener.TransitionListener Y0;
    /** Sheet mode (2: the full-width modal mode). */
    public int c0;
    public boolean C;
    public boolean n0_3;
    public boolean o0;

    /*
     * Members under the short names the modal's entry runnable uses: the laid-out parent and sheet
     * (weakly), the entry mode (0 slides up from the bottom edge, otherwise the floating entry),
     * and the entry configs, listeners and running styles. K0_2, C0_2 and D0_2 stand for that
     * runnable's K0, C0 and D0, whose short names the fields above already hold.
     */
    public WeakReference<CoordinatorLayout> P;
    public WeakReference<V> O;
    public int a0;
    public AnimConfig y0;
    public miuix.animation.listener.TransitionListener A0;
    public IStateStyle z0;
    public AnimConfig B0;
    public IStateStyle C0_2;
    public miuix.animation.listener.TransitionListener D0_2;
    /** Whether the entry animation is skipped. */
    public boolean K0_2;

    /** Readies the sheet view for the floating entry: it shows before it slides in. */
    public void O(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /** The sheet's view (short name). */
    public View A() {
        return getSheetView();
    }

    /** Sets how much of the collapsed sheet shows, in pixels (short name of setPeekHeight). */
    public void F(int peekHeight) {
        setPeekHeight(peekHeight);
    }

    /** Moves the sheet to a state (short name of setState). */
    public void G(int newState) {
        setState(newState);
        setStateInternal(newState);
    }

    public BottomSheetBehavior() {
        init();
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                setStateInternal(newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof CoordinatorLayout.LayoutParams && ((CoordinatorLayout.LayoutParams) lp).getBehavior() instanceof BottomSheetBehavior) {
            return (BottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) lp).getBehavior();
        }
        throw new IllegalArgumentException("The view is not associated with a miuix BottomSheetBehavior");
    }

    /** Whether the sheet is moving between states. */
    public static boolean isStateAnimating(BottomSheetBehavior<?> behavior) {
        return behavior.state == STATE_SETTLING || behavior.animating;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        viewRef = new WeakReference<>(child);
        O = viewRef;
        P = new WeakReference<>(parent);
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        expandedOffset = getExpandedOffset();
        return handled;
    }

    public View getSheetView() {
        return viewRef == null ? null : viewRef.get();
    }

    /** Records a new state and tells the callbacks. */
    public void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (StateCallback c : new ArrayList<>(callbacks)) {
            c.onStateChanged(newState);
        }
    }

    @Override
    public void setHideable(boolean hideable) {
        super.setHideable(hideable);
        this.hideable = hideable;
    }

    /** A cancelable sheet can be dragged away (it is hideable). */
    public void setCancelable(boolean cancelable) {
        setHideable(cancelable);
    }

    /** Slides the sheet in from below (or, exiting, out of sight); false before the sheet is laid out. */
    public boolean startAnimation(AnimationListener listener, boolean exit) {
        View sheet = getSheetView();
        if (sheet == null || sheet.getHeight() == 0) {
            return false;
        }
        float away = sheet.getHeight();
        AnimConfig config = new AnimConfig().setEase(-2, 0.95f, 0.35f).addListeners(new ShowAnimListener(this, listener));
        if (exit) {
            hideAnimator = Folme.useAt(sheet).state();
            hideAnimator.to(new AnimState("sheetExit").add(ViewProperty.TRANSLATION_Y, away), config);
        } else {
            stateAnimator = Folme.useAt(sheet).state();
            stateAnimator.setTo(new AnimState("sheetEnterFrom").add(ViewProperty.TRANSLATION_Y, away));
            stateAnimator.to(new AnimState("sheetEnter").add(ViewProperty.TRANSLATION_Y, 0f), config);
        }
        return true;
    }
}
