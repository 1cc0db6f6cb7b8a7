/*
 * Queues card show and hide animations so that only one runs at a time. The type packs a card id
 * in bits 4-7 and an animation kind in bits 0-3. For example, an auth card show is 0b00010000 |
 * 0b0001 = 0b00010001. start() enqueues the animation and, when nothing is running, starts the
 * head of the queue. Every queued animation gets one shared listener whose onEnd clears the
 * running task and starts the next pending one, except while end() is tearing down, which mInEnd
 * signals. Enqueuing prunes pending tasks made redundant by the new one and rejects a duplicate of
 * the running task.
 */
package com.miui.home.launcher.assistant.ui.widget.animation;

import com.miui.personalassistant.config.PALog;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

public class MiotAnimController extends IAnimController {

    /*
     * 动画任务类型: 低 4 位为动画类型, 高 4 位为卡片 id
     */

    private static final String TAG = "MiotAnimController";

    private static final int TYPE_SHOW = 0b0001;
    private static final int TYPE_HIDE = 0b0010;

    public static final int CARD_ID_AUTH = 0b00010000;
    public static final int CARD_ID_ABNORMAL = 0b00100000;
    public static final int CARD_ID_NEARBY = 0b01000000;


    private static final int MASK_ANIM_TYPE = 0b00001111;
    private static final int MASK_CARD_TYPE = 0b11110000;

    /**
     * Created lazily and set back to null by end().
     */
    private Deque<ICardAnimation> mPendingTasks;
    private ICardAnimation mRunningTask;
    private ICardAnimation.StateListener mListener;

    private boolean mInEnd;

    @Override
    public boolean start(ICardAnimation anim) {
        boolean res = enqueue(anim);
        // Returns whether the head of the queue started, which is anim itself when the queue was
        // empty. Returns false when the animation was rejected or queued behind a running task.
        if (res && !isRunning()) {
            return next();
        } else {
            return false;
        }
    }

    private boolean next() {
        ICardAnimation task = mPendingTasks.poll();
        if (task == null) {
            PALog.d(TAG, "next: poll null");
            return false;
        }

        // A failed start calls end() on that task. That fires the shared onEnd, which calls next()
        // again, so failing tasks are skipped one after another until one starts or the queue is
        // empty.
        boolean startSuccess = task.start();
        if (startSuccess) {
            mRunningTask = task;
        } else {
            task.end();
        }
        return startSuccess;
    }

    private boolean enqueue(ICardAnimation anim) {
        PALog.d(TAG, "enqueue: " + anim);
        if (anim == null) {
            return false;
        }
        if (mPendingTasks == null) {
            mPendingTasks = new LinkedList<>();
        }

        if (mRunningTask == null && mPendingTasks.isEmpty()) { // normal anim
            mPendingTasks.add(anim);
            addStateListener(anim);
            return true;
        }

        // Something is running and nothing is waiting: reject an animation with the same card and
        // kind as the running one, otherwise queue it.
        if (mPendingTasks.isEmpty()) { // 动画正在执行，新任务由其触发
            if (isSameCard(mRunningTask.getType(), anim.getType()) &&
                    isSameAnim(mRunningTask.getType(), anim.getType())) {
                PALog.d(TAG, "enqueue: same card and same animation as mRunning");
                return false;
            } else {
                mPendingTasks.add(anim);
                addStateListener(anim);
                return true;
            }
        }

        // Idle with tasks waiting: prune, then append.
        if (mRunningTask == null) {
            reorderPendingTask(anim);
            mPendingTasks.add(anim);
            addStateListener(anim);
            return true;
        } else { // 不需要触发新的动画
            // Running with tasks waiting. If pruning leaves some tasks, append without checking
            // the running task. If pruning emptied the queue, apply the duplicate check against
            // the running task.
            reorderPendingTask(anim);
            if (!mPendingTasks.isEmpty()) {
                mPendingTasks.add(anim);
                addStateListener(anim);
                return true;
            }
            if (isSameCard(mRunningTask.getType(), anim.getType()) &&
                    isSameAnim(mRunningTask.getType(), anim.getType())) {
                PALog.d(TAG, "enqueue: same card and same animation as mRunning, after reorder");
                return false;
            } else {
                mPendingTasks.add(anim);
                addStateListener(anim);
                return true;
            }
        }
    }

    /**
     * A new show on the auth card removes every pending show and any pending auth-card task. A new
     * show on another card removes pending tasks for that card and any pending auth show. A hide
     * removes only pending tasks for its own card. For example, with pending [nearby show,
     * abnormal hide], a new auth show leaves only [abnormal hide].
     */
    private void reorderPendingTask(ICardAnimation anim) {
        int animType = anim.getType();
        if (isShowAnim(animType)) { // 新任务 显示动画
            if (isAuthCard(animType)) { // 新任务是 授权绑定卡
                Iterator<ICardAnimation> it = mPendingTasks.iterator();
                while (it.hasNext()) {
                    int t = it.next().getType();
                    if (isShowAnim(t) || isSameCard(t, animType)) { // 待执行任务为显示动画或与新任务为同一卡片时，移除
                        it.remove();
                    }
                }
            } else { // 新任务是其它卡
                Iterator<ICardAnimation> it = mPendingTasks.iterator();
                while (it.hasNext()) {
                    int t = it.next().getType();
                    if (isSameCard(animType, t) || (isAuthCard(t) && isShowAnim(t))) {
                        it.remove();
                    }
                }
            }
        } else { // 隐藏动画, 移除所有与自身卡片相同的 待执行动画
            Iterator<ICardAnimation> iterator = mPendingTasks.iterator();
            while (iterator.hasNext()) {
                int type = iterator.next().getType();
                if (isSameCard(type, animType)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void end() {
        // Each ended task fires onEnd; mInEnd stops the listener from starting queued tasks during
        // teardown.
        mInEnd = true;

        if (mRunningTask != null) {
            mRunningTask.end();
            mRunningTask = null;
        }

        if (mPendingTasks == null) {
            mInEnd = false;
            return;
        }

        // Pending tasks never started, but end() still delivers their onEnd once.
        for (ICardAnimation t : mPendingTasks) {
            t.end();
        }
        mPendingTasks.clear();
        mPendingTasks = null;
        mInEnd = false;
    }

    private void addStateListener(ICardAnimation anim) {
        if (anim == null) {
            return;
        }

        if (mListener == null) {
            mListener = new ICardAnimation.StateListener() {
                @Override
                public void onStart(ICardAnimation anim) {

                }

                @Override
                public void onEnd(ICardAnimation anim) {
                    // The queue advances only if it still exists and no teardown is in progress.
                    mRunningTask = null;
                    if (mInEnd) {
                        return;
                    }
                    if (mPendingTasks != null) {
                        next();
                    }
                }
            };
        }
        anim.addStateListener(mListener);
    }

    public boolean isRunning() {
        return mRunningTask != null;
    }

    public static ICardAnimation createShowAnim(ICardAnimation.ViewHolder holder, int cardId) {
        ICardAnimation anim = ICardAnimation.createShowAnimation(holder);
        // For example, CARD_ID_NEARBY | TYPE_SHOW = 0b01000001.
        anim.setType(cardId | TYPE_SHOW);
        return anim;
    }

    public static ICardAnimation createHideAnim(ICardAnimation.ViewHolder holder, int cardId) {
        ICardAnimation anim = ICardAnimation.createHideAnimation(holder);
        anim.setType(cardId | TYPE_HIDE);
        return anim;
    }

    private boolean isAuthCard(int cardId) {
        return (cardId & CARD_ID_AUTH) == CARD_ID_AUTH;
    }

    /**
     * True when the kind nibbles share a bit. For example, show 0b0001 & hide 0b0010 = 0 gives
     * false, and two shows give 1, which is true.
     */
    private boolean isSameAnim(int type1, int type2) {
        return (type1 & MASK_ANIM_TYPE & (type2 & MASK_ANIM_TYPE)) > 0;
    }

    /**
     * Same test on the card nibble. A type without card bits, such as plain 1 or 2, never matches
     * any card.
     */
    private boolean isSameCard(int type1, int type2) {
        return (type1 & MASK_CARD_TYPE & (type2 & MASK_CARD_TYPE)) > 0;
    }

    private boolean isShowAnim(int type) {
        return (type & TYPE_SHOW) == TYPE_SHOW;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
