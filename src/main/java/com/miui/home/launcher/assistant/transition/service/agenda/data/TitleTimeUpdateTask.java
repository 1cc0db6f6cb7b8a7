/*
 * Refreshes an agenda card's title by reposting itself on the card with postDelayed and a shared
 * token. Each run formats the title, then stops once nextTimeToCall has passed or the remaining
 * time drops below one frequent period. The card is held weakly, so a pending run does not keep it
 * alive and returns early once it is collected. stop removes pending runs by token and clears the
 * reference.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.data;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.miui.home.launcher.assistant.transition.service.agenda.view.AgendaCardView;
import com.miui.personalassistant.config.PALog;

import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TitleTimeUpdateTask implements Runnable {
    private static final String TAG = "TitleTimeUpdateTask";
    private WeakReference<AgendaCardView> mCardViewRef;
    private AgendaData.AgendaContent mContent;
    /**
     * Shared by every instance, so stop removes all runs posted with it on that handler, not only
     * this task's.
     */
    public static Object sToken = new Object();

    public TitleTimeUpdateTask(AgendaCardView cardView, AgendaData.AgendaContent content) {
        mCardViewRef = new WeakReference<>(cardView);
        mContent = content;
    }

    @Override
    public void run() {
        AgendaCardView cardView = mCardViewRef.get();
        if (cardView == null) return;
        // The title is updated before the overdue check, so the last run still shows the final
        // value.
        cardView.updateTitle(TitleFormatter.format(mContent), true);
        if (overdue()) {
            PALog.i(TAG, "TitleTimeUpdateTask overdue");
            return;
        }
        long delay = calculateDelay();
        if (delay <= 0) {
            PALog.i(TAG, "delay is too short , finish task.");
            return;
        }
        PALog.i( TAG, "post a TitleTimeUpdateTask :" + delay );
        cardView.postDelayed(this, delay, sToken);
    }

    public void stop(AgendaCardView cardView) {
        PALog.i(TAG, "TitleTimeUpdateTask is stopped");
        // Clearing the reference also makes any run already underway on the queue return early.
        cardView.getHandler().removeCallbacksAndMessages(sToken);
        mCardViewRef.clear();
    }

    public AgendaData.AgendaContent getContent() {
        return mContent;
    }

    /**
     * frequent is in seconds; with less time left than one period, -1 ends the task. Otherwise the
     * delay lands on the next whole minute of remaining time, e.g. 125,000 ms left gives 5,000 ms,
     * and an exact multiple of 60,000 waits one frequent period.
     */
    private long calculateDelay() {
        long frequent = mContent.frequent * 1000;
        long timeLeft = mContent.nextTimeToCall - System.currentTimeMillis();
        if (timeLeft < frequent) {
            return -1;
        }
        long timeLeftF = timeLeft % (60 * 1000);
        if (timeLeftF > 0) {
            return timeLeftF;
        }
        return frequent;
    }

    /**
     * Null content counts as overdue, as does a nextTimeToCall that is not in the future.
     */
    private boolean overdue() {
        if (mContent == null) {
            return true;
        }
        return mContent.nextTimeToCall > System.currentTimeMillis() ? false : true;
    }
}
