package ui.animation.log;

import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import miuix.animation.base.AnimConfig;

/**
 * Moves a cell smoothly when a layout pass gives it a new frame: the frame is applied at once and
 * the cell is offset back to where it stood, then the offset runs out to zero.
 */
public final class AnimatedCellHolder {
    private static final long DURATION = 300L;
    private static final TimeInterpolator INTERPOLATOR = new DecelerateInterpolator(1.5f);

    /** Uptime until which a travel-card margin animation runs (set by TravelCardLayoutChangeListener). */
    public static volatile long animEndTime;

    private AnimatedCellHolder() {
    }

    /** A view of the cell layout that animates its frame changes. */
    public interface AnimatedCell {
        /** Sets the frame without animating (the view's own setFrame). */
        boolean superSetFrame(int left, int top, int right, int bottom);

        void setAnimationRect(Rect rect);

        Rect getAnimationRect();

        boolean isEnableAutoLayoutAnimation();

        AnimConfig getAnimConfig();

        void setAnimConfig(AnimConfig animConfig);

        void setSkipNextAutoLayoutAnimation(boolean skip);

        boolean getSkipNextAutoLayoutAnimation();
    }

    /**
     * Applies the new frame to the cell (a View that is an AnimatedCell) and, if the cell was laid
     * out before, animates it from its old place. Returns what the view's setFrame returned.
     */
    public static boolean setFrame(AnimatedCell cell, int left, int top, int right, int bottom) {
        View view = (View) cell;
        int oldLeft = view.getLeft();
        int oldTop = view.getTop();
        boolean wasLaidOut = view.getWidth() > 0 || view.getHeight() > 0;
        boolean changed = cell.superSetFrame(left, top, right, bottom);
        Rect rect = cell.getAnimationRect();
        if (rect != null) {
            rect.set(left, top, right, bottom);
        }
        if (cell.getSkipNextAutoLayoutAnimation()) {
            cell.setSkipNextAutoLayoutAnimation(false);
            return changed;
        }
        if (!changed || !wasLaidOut || !cell.isEnableAutoLayoutAnimation()) {
            return changed;
        }
        int dx = oldLeft - left;
        int dy = oldTop - top;
        if (dx == 0 && dy == 0) {
            return changed;
        }
        view.animate().cancel();
        view.setTranslationX(view.getTranslationX() + dx);
        view.setTranslationY(view.getTranslationY() + dy);
        view.animate().translationX(0f).translationY(0f).setDuration(DURATION).setInterpolator(INTERPOLATOR).start();
        return changed;
    }
}
