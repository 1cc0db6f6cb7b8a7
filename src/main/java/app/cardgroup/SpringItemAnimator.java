/*
 * RecyclerView calls animateAdd, animateRemove, animateMove and animateChange during layout. Each
 * of these first runs prepareAnimation, which ends any earlier state of that holder. Adds, moves
 * and changes then hide or offset the view so it still looks unmoved, and every call queues a
 * request. runPendingAnimations starts the fades queued by animateRemove at once and hands the
 * other batches to runnables that run either immediately or after a delay when fades are also
 * starting. endAnimation and endAnimations snap views to their final alpha and translation and
 * report each holder through dispatchAnimationFinished; the interpolator in sharedInterpolator is
 * static and shared by all instances.
 */
package app.cardgroup;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.miui.miuiwidget.servicedelivery.appitem.ListAnimRunnable;
import com.miui.personalassistant.service.covid.CovidAnimationOrProviderRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import miuix.animation.utils.EaseManager;

/**
 * Queues add, remove, move and change requests, then plays them in batches on each item view's
 * ViewPropertyAnimator. A holder moves from a pending list into a batch and then into a running
 * list, and isRunning() watches all three stages.
 */
public final class SpringItemAnimator extends SimpleItemAnimator {
    /**
     * Spring used for the alpha animation started in runPendingAnimations(). prepareAnimation puts the default
     * interpolator back before any new request.
     */
    public static final EaseManager.SpringInterpolator springInterpolator = new EaseManager.SpringInterpolator().setDamping(0.9F).setResponse(0.3F).setDuration(300);
    /**
     * Filled lazily by prepareAnimation with a fresh ValueAnimator's default interpolator, then
     * reused for every view.
     */
    public static TimeInterpolator sharedInterpolator;

    /**
     * Filled by animateRemove; runPendingAnimations fades these views to alpha 0 right away.
     */
    public final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    /**
     * Filled by animateAdd with views already at alpha 0; runPendingAnimations moves them into
     * additionsBatches.
     */
    public final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    /**
     * Filled by animateMove, which animateChange also calls when the old and new holder are the
     * same.
     */
    public final ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    /**
     * Holds one ChangeInfo for each animateChange call made with two distinct holders.
     */
    public final ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Batches already handed out by runPendingAnimations() that may not have started yet. additionsBatches also
     * receives the batches built from pendingRemovals.
     */
    public final ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsBatches = new ArrayList<>();
    public final ArrayList<ArrayList<MoveInfo>> movesBatches = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> changesBatches = new ArrayList<>();

    /**
     * Holders whose view animation is under way; endAnimation drops a holder from these lists, and
     * endAnimations cancels each listed view's animator.
     */
    public final ArrayList<RecyclerView.ViewHolder> movingHolders = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> removingHolders = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> addingHolders = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> changingHolders = new ArrayList<>();

    /**
     * All four durations are 300 ms, matching the spring's duration.
     */
    public SpringItemAnimator() {
        setAddDuration(300);
        setRemoveDuration(300);
        setMoveDuration(300);
        setChangeDuration(300);
    }

    @Override
    public final boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Non-empty payloads let RecyclerView rebind the same holder, so the change arrives in
        // animateChange with equal holders and is played as a move.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(holder, payloads);
    }

    @Override
    public final void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.animate().cancel();
        ArrayList<MoveInfo> list = pendingMoves;
        // Pending lists are walked from the end, so removing an entry does not skip the next one.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).holder == holder) {
                view = holder.itemView;
                view.setTranslationY(0.0F);
                view.setTranslationX(0.0F);
                dispatchAnimationFinished(holder);
                list.remove(i);
            }
        }
        // Clears the holder from every pending ChangeInfo and drops an info only once both of its
        // holders are gone.
        endChangeAnimations(pendingChanges, holder);
        if (pendingAdditions.remove(holder)) {
            view = holder.itemView;
            view.setAlpha(1.0F);
            dispatchAnimationFinished(holder);
        }
        if (this.pendingRemovals.remove(holder)) {
            view = holder.itemView;
            view.setAlpha(1.0F);
            dispatchAnimationFinished(holder);
        }
        // Emptied batches are removed so that isRunning() can report idle.
        ArrayList<ArrayList<ChangeInfo>> list1 = changesBatches;
        for (int i = list1.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> list2 = list1.get(i);
            endChangeAnimations(list2, holder);
            if (list2.isEmpty()) {
                list1.remove(i);
            }
        }
        ArrayList<ArrayList<MoveInfo>> list3 = movesBatches;
        for (int i = list3.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> list4 = list3.get(i);
            // At most one move per batch is ended for the holder. Removing the batch at i is valid
            // because the outer loop continues with i - 1.
            for (int j = list4.size() - 1; j >= 0; j--) {
                if (list4.get(j).holder == holder) {
                    view = holder.itemView;
                    view.setTranslationY(0.0F);
                    view.setTranslationX(0.0F);
                    dispatchAnimationFinished(holder);
                    list4.remove(j);
                    if (list4.isEmpty()) {
                        list3.remove(i);
                    }
                    break;
                }
            }
        }
        ArrayList<ArrayList<RecyclerView.ViewHolder>> list5 = additionsBatches;
        for (int i = list5.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> list6 = list5.get(i);
            if (list6.remove(holder)) {
                view = holder.itemView;
                view.setAlpha(1.0F);
                dispatchAnimationFinished(holder);
                if (list6.isEmpty()) {
                    list5.remove(i);
                }
            }
        }

        // Running lists are cleared last. dispatchIfIdle then calls dispatchAnimationsFinished() only if isRunning() finds nothing
        // left.
        addingHolders.remove(holder);
        movingHolders.remove(holder);
        changingHolders.remove(holder);
        removingHolders.remove(holder);
        dispatchIfIdle();
    }

    /**
     * Ends everything in order: pending lists first, then any batches, then running view
     * animators, reporting each holder finished on the way.
     */
    @Override
    public final void endAnimations() {
        ArrayList<MoveInfo> list1 = pendingMoves;
        for (int i = list1.size() - 1; i >= 0; i--) {
            final MoveInfo moveInfo = list1.get(i);
            View view = moveInfo.holder.itemView;
            view.setTranslationY(0.0F);
            view.setTranslationX(0.0F);
            dispatchAnimationFinished(moveInfo.holder);
            list1.remove(i);
        }
        ArrayList<RecyclerView.ViewHolder> list2 = pendingAdditions;
        for (int i = list2.size() - 1; i >= 0; i--) {
            dispatchAnimationFinished(list2.get(i));
            list2.remove(i);
        }
        ArrayList<RecyclerView.ViewHolder> list3 = pendingRemovals;
        for (int i = list3.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = list3.get(i);
            View view = holder.itemView;
            view.setAlpha(1.0F);
            dispatchAnimationFinished(holder);
            list3.remove(i);
        }
        ArrayList<ChangeInfo> list4 = pendingChanges;
        for (int i = list4.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = list4.get(i);
            RecyclerView.ViewHolder holder = changeInfo.oldHolder;
            if (holder != null)
                resetChangeInfo(changeInfo, holder);

            holder = changeInfo.newHolder;
            if (holder != null)
                resetChangeInfo(changeInfo, holder);
        }
        // Pending changes are cleared in one go, after every holder in them has been reset.
        list4.clear();

        // When the pending lists were the only work, the method returns here and does not call
        // dispatchAnimationsFinished().
        if (!isRunning())
            return;

        ArrayList<ArrayList<MoveInfo>> list5 = movesBatches;
        // Batches are drained from the back; each move and addition list is emptied entry by entry
        // and dropped from its batches list once empty.
        for (int i = list5.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> list6 = list5.get(i);
            for (int j = list6.size() - 1; j >= 0; j--) {
                final MoveInfo moveInfo = list6.get(j);
                View view = moveInfo.holder.itemView;
                view.setTranslationY(0.0F);
                view.setTranslationX(0.0F);
                dispatchAnimationFinished(moveInfo.holder);
                list6.remove(j);
                if (list6.isEmpty()) {
                    list5.remove(list6);
                }
            }
        }
        ArrayList<ArrayList<RecyclerView.ViewHolder>> list7 = additionsBatches;
        for (int i = list7.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> list8 = list7.get(i);
            for (int j = list8.size() - 1; j >= 0; j--) {
                RecyclerView.ViewHolder holder = list8.get(j);
                View view = holder.itemView;
                view.setAlpha(1.0F);
                dispatchAnimationFinished(holder);
                list8.remove(j);
                if (list8.isEmpty()) {
                    list7.remove(list8);
                }
            }
        }
        ArrayList<ArrayList<ChangeInfo>> list10 = changesBatches;
        for (int i = list10.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> list11 = list10.get(i);
            for (int j = list11.size() - 1; j >= 0; j--) {
                ChangeInfo changeInfo = list11.get(j);
                RecyclerView.ViewHolder holder = changeInfo.oldHolder;
                if (holder != null)
                    resetChangeInfo(changeInfo, holder);

                holder = changeInfo.newHolder;
                if (holder != null)
                    resetChangeInfo(changeInfo, holder);

                if (list11.isEmpty())
                    list10.remove(list11);
            }
        }

        // Running view animators are cancelled after the batches are drained, and dispatchAnimationsFinished() is called
        // once at the end.
        cancelAnimations(addingHolders);
        cancelAnimations(removingHolders);
        cancelAnimations(movingHolders);
        cancelAnimations(changingHolders);

        dispatchAnimationsFinished();
    }

    @Override
    public final boolean isRunning() {
        // True while any of the eleven lists, whether pending, running or batched, holds an entry.
        // dispatchIfIdle relies on this to report the end only once all of them are empty.
        return !pendingRemovals.isEmpty() ||
                !pendingChanges.isEmpty() ||
                !pendingMoves.isEmpty() ||
                !pendingAdditions.isEmpty() ||
                !removingHolders.isEmpty() ||
                !addingHolders.isEmpty() ||
                !movingHolders.isEmpty() ||
                !changingHolders.isEmpty() ||
                !movesBatches.isEmpty() ||
                !additionsBatches.isEmpty() ||
                !changesBatches.isEmpty();
    }

    @Override
    public final void runPendingAnimations() {
        // Emptiness is captured before any list is cleared, and these flags choose the delays
        // below.
        boolean empty1 = pendingAdditions.isEmpty();
        boolean empty2 = pendingMoves.isEmpty();
        boolean empty3 = pendingChanges.isEmpty();
        boolean empty4 = pendingRemovals.isEmpty();
        long delay;

        if (!empty1 || !empty2 || !empty4 || !empty3) {
            ArrayList<RecyclerView.ViewHolder> list1 = pendingAdditions;
            Iterator<RecyclerView.ViewHolder> ainInfoIt = list1.iterator();
            while (ainInfoIt.hasNext()) {
                RecyclerView.ViewHolder holder = ainInfoIt.next();
                View view = holder.itemView;
                final ViewPropertyAnimator animator = view.animate();

                // Holders enter addingHolders before start(), so isRunning() already counts them.
                addingHolders.add(holder);
                animator.setInterpolator(springInterpolator);
                // Each view fades to alpha 0 over the remove duration; the listener receives the
                // view, its animator, the holder and this animator.
                animator.setDuration(getRemoveDuration()).alpha(0.0F)
                        .setListener(new AddAnimatorListener(view, animator, holder, this))
                        .start();
            }
            // Cleared after the loop rather than inside it, because the loop walks the list's
            // iterator.
            list1.clear();

            // Each batch is copied and registered in its batches list before the pending list is
            // cleared, so isRunning() keeps reporting work until the batch runs.
            if (!empty2) {
                ArrayList<MoveInfo> moveList = new ArrayList<>();
                moveList.addAll(pendingMoves);
                movesBatches.add(moveList);
                pendingMoves.clear();

                // The runnable receives the same batch list that was registered in movesBatches.
                Runnable move = new MoveRunnable(0, this, moveList);

                // With no pending additions the batch runs at once. Otherwise it is posted on the animation timeline with
                // 100 ms and the first item's view, which exists because the list is non-empty.
                if (!empty1) {
                    delay = 100L;
                    View aniView = moveList.get(0).holder.itemView;
                    ViewCompat.postOnAnimationDelayed(aniView, move, delay);
                } else {
                    move.run();
                }
            }

            if (!empty3) {
                ArrayList<ChangeInfo> changeList = new ArrayList<>();
                changeList.addAll(pendingChanges);
                changesBatches.add(changeList);
                pendingChanges.clear();

                // Changes follow the same rule as moves: they run at once without fades, and
                // otherwise are posted 100 ms later on the first entry's old holder view.
                Runnable change = new CovidAnimationOrProviderRunnable(1, this, changeList);

                if (!empty1) {
                    delay = 100L;
                    View aniView = changeList.get(0).oldHolder.itemView;
                    ViewCompat.postOnAnimationDelayed(aniView, change, delay);
                } else {
                    change.run();
                }
            }

            if (!empty4) {
                ArrayList<RecyclerView.ViewHolder> removeList = new ArrayList<>();
                removeList.addAll(pendingRemovals);
                additionsBatches.add(removeList);

                pendingRemovals.clear();
                Runnable animRunnable = new ListAnimRunnable(this, removeList, 1);

                // Worked delays: fades plus moves give 100 + 50 = 150 ms, and moves or changes
                // without fades give 50 ms. With no fades, moves or changes, the batch runs at
                // once.
                if (!empty1)
                    delay = 100L;
                else
                    delay = 0L;

                if (!empty2 || !empty3)
                    delay += 50L;

                if (empty1 && empty2 && empty3) {
                    animRunnable.run();
                } else {
                    View view = removeList.get(0).itemView;
                    ViewCompat.postOnAnimationDelayed(view, animRunnable, delay);
                }
            }
        }
    }

    @Override
    public final boolean animateAdd(RecyclerView.ViewHolder holder) {
        // prepareAnimation runs first because it can end an earlier animation and reset the view;
        // alpha 0 is set afterwards so the view starts hidden.
        prepareAnimation(holder);
        holder.itemView.setAlpha(0.0F);
        pendingRemovals.add(holder);
        // Returning true tells RecyclerView that runPendingAnimations must be called.
        return true;
    }

    @Override
    public final boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                           int fromLeft, int fromTop, int toLeft, int toTop) {
        // Only vertical offsets are animated; the target left also serves as the start left.
        if (oldHolder == newHolder)
            return animateMove(oldHolder, toLeft, fromTop, toLeft, toTop);

        // Translation and alpha are read before prepareAnimation, which can reset them through
        // endAnimation(). They are written back afterwards so the change starts from the visible state.
        float translateY = oldHolder.itemView.getTranslationY();
        float alpha = oldHolder.itemView.getAlpha();
        prepareAnimation(oldHolder);

        // Example: fromTop 100, toTop 160 and a current translationY of 10 give deltaY 50, so the
        // new view starts at translationY -50 and alpha 0.
        int deltaY = (int) (toTop - fromTop - translateY);
        oldHolder.itemView.setTranslationY(translateY);
        oldHolder.itemView.setAlpha(alpha);
        if (newHolder != null) {
            prepareAnimation(newHolder);
            newHolder.itemView.setTranslationY(-deltaY);
            newHolder.itemView.setAlpha(0.0F);
        }

        ArrayList<ChangeInfo> changeInfo = pendingChanges;
        ChangeInfo info = new ChangeInfo();
        info.oldHolder = oldHolder;
        info.newHolder = newHolder;
        info.fromX = toLeft;
        info.fromY = fromTop;
        info.toX = toLeft;
        info.toY = toTop;
        changeInfo.add(info);
        return true;
    }

    @Override
    public final boolean animateMove(RecyclerView.ViewHolder holder,
                           int fromLeft, int fromTop, int toLeft, int toTop) {
        View view = holder.itemView;
        // The current translation is added before prepareAnimation can reset it, so an interrupted
        // move continues from where the view is drawn. Example: fromTop 200 with translationY -40
        // gives 160; toTop 100 then gives deltaY -60 and translationY 60, which keeps the view at
        // 160 on screen.
        fromLeft += (int) view.getTranslationX();
        fromTop += (int) holder.itemView.getTranslationY();

        prepareAnimation(holder);

        int deltaX = toLeft - fromLeft;
        int deltaY = toTop - fromTop;
        // With no distance to cover, the holder is reported finished at once, and returning false
        // tells RecyclerView that nothing was queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchAnimationFinished(holder);
            return false;
        }

        if (deltaX != 0)
            view.setTranslationX(-deltaX);
        if (deltaY != 0)
            view.setTranslationY(-deltaY);

        ArrayList<MoveInfo> moveInfo = pendingMoves;
        MoveInfo info = new MoveInfo();
        info.holder = holder;
        info.fromX = fromLeft;
        info.fromY = fromTop;
        info.toX = toLeft;
        info.toY = toTop;
        moveInfo.add(info);
        return true;
    }

    @Override
    public final boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Queued without changing alpha; the fade to 0 starts in runPendingAnimations.
        prepareAnimation(holder);
        pendingAdditions.add(holder);
        return true;
    }

    /**
     * Cancels each holder's view animator without removing the holder from the list. Every element
     * must be a ViewHolder, or the cast throws.
     */
    public final void cancelAnimations(ArrayList holders) {
        for(int index = holders.size() - 1; index >= 0; --index) {
            ViewPropertyAnimator animator = ((RecyclerView.ViewHolder)holders.get(index)).itemView.animate();
            animator.cancel();
        }
    }

    /**
     * Sends the group finish callback only when isRunning() reports nothing left.
     */
    public final void dispatchIfIdle() {
        if (!isRunning())
            dispatchAnimationsFinished();

    }

    public final void endChangeAnimations(ArrayList infos, RecyclerView.ViewHolder holder) {
        // Walked from the end because matching infos are removed. remove(Object) finds the same
        // instance, since ChangeInfo does not override equals.
        for(int index = infos.size() - 1; index >= 0; --index) {
            ChangeInfo changeInfo = (ChangeInfo)infos.get(index);
            if (this.resetChangeInfo(changeInfo, holder)
                    && changeInfo.oldHolder == null
                    && changeInfo.newHolder == null) {
                infos.remove(changeInfo);
            }
        }
    }

    /**
     * Clears whichever slot holds the holder, checking newHolder first, then resets alpha to 1 and
     * translation to 0 and reports the holder finished. Returns false and touches nothing when the
     * holder is in neither slot.
     */
    public final boolean resetChangeInfo(ChangeInfo changeInfo, RecyclerView.ViewHolder holder) {
        if (changeInfo.newHolder == holder) {
            changeInfo.newHolder = null;
        } else {
            if (changeInfo.oldHolder != holder) {
                return false;
            }

            changeInfo.oldHolder = null;
        }
        holder.itemView.setAlpha(1.0F);
        holder.itemView.setTranslationX(0.0F);
        holder.itemView.setTranslationY(0.0F);
        dispatchAnimationFinished(holder);
        return true;
    }

    /**
     * Restores the default interpolator, since runPendingAnimations() leaves the spring on the view's animator. It
     * then ends any earlier animation state of the holder through endAnimation().
     */
    public final void prepareAnimation(RecyclerView.ViewHolder holder) {
        if (sharedInterpolator == null)
            sharedInterpolator = new ValueAnimator().getInterpolator();

        holder.itemView.animate().setInterpolator(sharedInterpolator);
        endAnimation(holder);
    }

    /**
     * One queued move: fromX and fromY include the view's translation at request time, while toX
     * and toY are the target layout position.
     */
    public static final class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;
    }

    /**
     * One queued change. A slot is set to null once its holder has been ended, and fromX always
     * equals toX because only vertical movement is recorded.
     */
    public static final class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        @Override
        public final String toString() {
            return "ChangeInfo{oldHolder="
                    + this.oldHolder
                    + ", newHolder="
                    + this.newHolder
                    + ", fromX="
                    + this.fromX
                    + ", fromY="
                    + this.fromY
                    + ", toX="
                    + this.toX
                    + ", toY="
                    + this.toY
                    + '}';
        }
    }
}
