package app.cardgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One batch of SpringItemAnimator moves, run by runPendingAnimations at once or posted after the
 * removals: every item view slides back to zero translation on the axes it moved along, its holder
 * staying in movingHolders until its animation ends. Afterwards the batch is emptied and dropped
 * from movesBatches. type is the batch kind the animator passes (0 for moves).
 */
public final class MoveRunnable implements Runnable {
    public final int type;
    public final SpringItemAnimator animator;
    public final ArrayList<SpringItemAnimator.MoveInfo> moves;

    public MoveRunnable(int type, SpringItemAnimator animator, ArrayList<SpringItemAnimator.MoveInfo> moves) {
        this.type = type;
        this.animator = animator;
        this.moves = moves;
    }

    @Override
    public final void run() {
        for (SpringItemAnimator.MoveInfo info : moves) {
            final RecyclerView.ViewHolder holder = info.holder;
            final View view = holder.itemView;
            final int deltaX = info.toX - info.fromX;
            final int deltaY = info.toY - info.fromY;
            final ViewPropertyAnimator animation = view.animate();
            if (deltaX != 0)
                animation.translationX(0.0F);
            if (deltaY != 0)
                animation.translationY(0.0F);
            animator.movingHolders.add(holder);
            animation.setInterpolator(SpringItemAnimator.springInterpolator);
            animation.setDuration(animator.getMoveDuration()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator a) {
                    animator.dispatchMoveStarting(holder);
                }

                @Override
                public void onAnimationCancel(Animator a) {
                    if (deltaX != 0)
                        view.setTranslationX(0.0F);
                    if (deltaY != 0)
                        view.setTranslationY(0.0F);
                }

                @Override
                public void onAnimationEnd(Animator a) {
                    animation.setListener(null);
                    animator.dispatchMoveFinished(holder);
                    animator.movingHolders.remove(holder);
                    animator.dispatchIfIdle();
                }
            }).start();
        }
        moves.clear();
        animator.movesBatches.remove(moves);
    }
}
