/*
 * Lets the user fling the top card of the stack left or right, either by dragging through
 * ItemTouchHelper or by calling toLeft/toRight, which animate it off with an ObjectAnimator. Both
 * paths turn swipe progress into a 0 to 1 fraction and feed it to handleAnimation, which moves the
 * cards below toward the next level up using StackLayoutManager's levels. Both paths end by
 * reporting the position and direction to the OnSwipeListener. mIsSwiping blocks a second
 * button-driven fling while one is running.
 */
package com.miui.home.launcher.assistant.transition.service.surround.view.swipe;

import static com.miui.home.launcher.assistant.transition.service.surround.view.swipe.StackLayoutManager.MAX_SHOW_COUNT;
import static com.miui.home.launcher.assistant.transition.service.surround.view.swipe.StackLayoutManager.SCALE_GAP;
import static com.miui.home.launcher.assistant.transition.service.surround.view.swipe.StackLayoutManager.TRANS_Y_GAP;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.config.PALog;

import org.jetbrains.annotations.NotNull;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {
    private static final String TAG = "SwipeCallback";

    // 触发滑动动作的扩大倍数，与item宽度相关
    private static final float SWIPE_THRESHOLD = 0.5f;
    private static final long ANIMATION_DURATION = 300;
    // 回调给调用者
    private OnSwipeListener mSwipeListener;
    private RecyclerView mRecyclerView;
    private boolean mIsSwiping = false;

    public SwipeCallback(RecyclerView recyclerView) {
        // With drag directions set to 0, onMove is never used for reordering; only horizontal
        // swipes are enabled.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, @NotNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NotNull RecyclerView.ViewHolder holder, int direction) {
        // 重置标识
        mIsSwiping = false;
        // This can be RecyclerView.NO_POSITION (-1) if the holder no longer has an adapter
        // position, and it is passed on unchanged.
        final int adapterPosition = holder.getAdapterPosition();
        PALog.i(TAG, "onSwiped, position: " + adapterPosition + ", direction: " + direction);
        notifyListener(adapterPosition, direction);
    }

    private void notifyListener(int position, int direction) {
        if (mSwipeListener != null) {
            mSwipeListener.onSwiped(position, direction);
        }
    }

    @Override
    public void onChildDraw(@NotNull Canvas c, @NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Progress is measured against half the RecyclerView width. With a width of 1000 px, dX
        // -250 gives -0.5, and dX 700 gives 1.4, which is clipped to 1.
        float fraction = dX / (recyclerView.getWidth() * SWIPE_THRESHOLD);
        // 限制fraction为[-1 ~ 1]
        if (fraction > 1) {
            fraction = 1;
        } else if (fraction < -1) {
            fraction = -1;
        }
        // The sign is reported on every draw as a direction, and 0 is reported while the card is
        // at rest.
        if (mSwipeListener != null) {
            if (fraction > 0) {
                // 回调给使用者右滑动作
                mSwipeListener.onSwiping(ItemTouchHelper.RIGHT);
            } else if (fraction < 0) {
                // 回调给使用者左滑动作
                mSwipeListener.onSwiping(ItemTouchHelper.LEFT);
            } else {
                mSwipeListener.onSwiping(0);
            }
        }
        if (fraction < 0 && fraction >= -1) {
            // Only the magnitude drives the cards below, so a left drag of -0.5 animates them the
            // same as a right drag of 0.5.
            fraction = -fraction;
        }
        // 做动画
        handleAnimation(fraction);
    }

    /**
     * Moves each card except the top one from its rest pose toward the pose of the card above it,
     * using the layout's level order. A level-1 card goes from scale 0.95 and 17 dp down at
     * fraction 0, to 0.975 and 8.5 dp at 0.5, to scale 1 and no offset at 1. Levels from
     * MAX_SHOW_COUNT-1 up change only scaleX.
     */
    private void handleAnimation(float fraction) {
        if (mRecyclerView == null) return;
        // 通过fraction的值做动画
        int childCount = mRecyclerView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View item = mRecyclerView.getChildAt(i);
            int level = childCount - i - 1;
            // 层叠效果
            // 缩放效果
            if (level > 0) {
                item.setScaleX(1 - SCALE_GAP * level + fraction * SCALE_GAP);
                // 静止时候的位置即为偏移一个位置trans_y_gap，此时fraction为0
                if (level < MAX_SHOW_COUNT - 1) {
                    item.setScaleY(1 - SCALE_GAP * level + fraction * SCALE_GAP);
                    item.setTranslationY(TRANS_Y_GAP * level - fraction * TRANS_Y_GAP);
                }
            }
        }
    }

    @Override
    public float getSwipeThreshold(@NotNull RecyclerView.ViewHolder viewHolder) {
        // 设置滑动反馈的距离
        return SWIPE_THRESHOLD;
    }

    public void toLeft() {
        if (check(mRecyclerView)) {
            animTo(false);
        }
    }

    public void toRight() {
        if (check(mRecyclerView)) {
            animTo(true);
        }
    }

    // 执行动画
    private void animTo(boolean right) {
        if (mRecyclerView == null) return;
        // 最上层的viewHolder
        final int position = mRecyclerView.getAdapter().getItemCount() - 1;
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        // If there is no holder, the top card is not laid out, so nothing animates and the
        // listener is not called.
        if (holder == null) return;
        final View view = holder.itemView;
        // Slides the card one full width sideways. Its animated fraction of 0 to 1 drives the
        // cards beneath it the same way a drag would.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, right ? view.getWidth() : -view.getWidth());
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                handleAnimation(fraction);
            }
        });
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // This is set once the animation starts, so check() rejects further toLeft/toRight
                // calls until the animation ends or is cancelled.
                mIsSwiping = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIsSwiping = false;
                // 移除已抛出的卡片
                mRecyclerView.removeView(view);
                // Reports the same position and direction values that a drag swipe reports through
                // onSwiped.
                notifyListener(position, right ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT);
                objectAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mIsSwiping = false;
                // A cancelled fling neither removes the view nor notifies the listener.
                objectAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.setDuration(ANIMATION_DURATION).start();
    }


    private boolean check(RecyclerView recyclerView) {
        // Returns false while a fling animation runs, or when there is no adapter or no item to
        // fling.
        if (mIsSwiping) return false;
        if (recyclerView == null || recyclerView.getAdapter() == null) return false;
        return recyclerView.getAdapter().getItemCount() != 0;
    }


    public void setSwipeListener(OnSwipeListener mSwipeListener) {
        this.mSwipeListener = mSwipeListener;
    }

    /**
     * 自定义一个滑动事件的监听接口
     */
    public interface OnSwipeListener {
        /**
         * 这里要么左滑，要么右滑
         *
         * @param position  当前index
         * @param direction 滑动的方向
         */
        void onSwiped(int position, int direction);

        /**
         * 这里要么左滑，要么右滑
         *
         * @param direction 滑动的方向
         */
        void onSwiping(int direction);
    }
}
