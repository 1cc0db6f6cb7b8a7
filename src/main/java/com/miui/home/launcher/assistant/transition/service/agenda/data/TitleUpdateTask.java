package com.miui.home.launcher.assistant.transition.service.agenda.data;

import android.os.Build;
import android.os.Handler;

import androidx.annotation.RequiresApi;
import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.service.agenda.event.CommonEvent;
import com.miui.home.launcher.assistant.transition.service.agenda.view.AgendaCardView;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadScheduler;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * TitleUpdateTask will update agenda card view's title.
 * When in minus screen, it starts a new request to update the title and schedules the next update.
 *
 * @see TitleTimeUpdateTask
 * @see AgendaRequest#load(Context, List, boolean)
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TitleUpdateTask implements Runnable {


    private static final String TAG = "TitleUpdateTask";
    /**
     * update interval
     */
    private static final long LOAD_INTERVAL = 60 * 1000;
    /**
     * token for remove	callback or message when page is coming or leaving
     */
    public static Object sToken = new Object();

    /**
     * current AgendaCardView,
     * keep weak reference to avoid memory leak when agenda card destroy
     */
    private WeakReference<AgendaCardView> mCardViewRef;

    /**
     * time update Task
     */
    private TitleTimeUpdateTask mTimeUpdateTask;

    /**
     * construction method
     * @param agendaCardView current AgendaCardView
     */
    public TitleUpdateTask(AgendaCardView agendaCardView) {
        // Only a weak reference is held, so a queued task never keeps a destroyed card alive;
        // every entry point re-reads it and does nothing once it is cleared.
        mCardViewRef = new WeakReference<>(agendaCardView);
    }

    /**
     * run in handler's thread which call postDelayed(Runnable, delay, token)
     */
    @Override
    public void run() {
        // With the card gone, nothing is loaded and nothing is posted again, so the update chain
        // ends here.
        AgendaCardView cardView = mCardViewRef.get();
        if (cardView != null) {
            PALog.i(TAG, "UpdateTask TitleUpdateTask.run");
            cardView.loadCardData(true, false);
        }
    }

    /**
     * load title and time update next time
     * @param events events list, passed to the title request
     * @param isUpload whether upload event or not
     */
    public void loadTitle(final List<CommonEvent> events, final boolean isUpload) {
        AgendaCardView view = mCardViewRef.get();
        if (view == null) {
            return;
        }

        // Outside the minus screen no request is made and no next update is posted; updates resume
        // only when loadTitle is called again.
        if (!isInMinus()) {
            return;
        }

        ThreadScheduler.runOnBackground(new Supplier<AgendaData.AgendaContent>() {
            @Override
            public AgendaData.AgendaContent get() {
                // Runs on a background thread. A null result or null content falls back to the
                // default title, which asks for another load after LOAD_INTERVAL.
                AgendaData agendaData = AgendaRequest.load(AssistantContext.getLauncherContext(), events, isUpload);
                AssistHolderController.getInstance().updateDisplayLinkage(agendaData);
                if (null != agendaData && null != agendaData.content) {
                    return agendaData.content;
                }
                return createDefaultContent();
            }
        }).post(new Consumer<AgendaData.AgendaContent>() {
            @Override
            public void accept(AgendaData.AgendaContent agendaContent) {
                AgendaCardView cardView = mCardViewRef.get();
                // Checked again on the posting thread because the card may be gone, or the screen
                // left, while the request ran.
                if (cardView == null || !isInMinus()) {
                    return;
                }

                // remove action before update title
                removeAllAction(cardView.getHandler());

                // The delay is measured from now, so the time the request took is not added. For
                // example, nextTimeToCall 61000 read at time 5000 gives 56000 ms. A value of zero
                // or below makes the Handler run the task at once.
                long delay = agendaContent.nextTimeToCall - System.currentTimeMillis();
                PALog.i(TAG, "post a TitleUpdateTask : delay = " + delay);
                // schedule the next title update
                cardView.postDelayed(TitleUpdateTask.this, delay, sToken);

                // dynamic title, just start time update action
                if (agendaContent.isTemplateTitle) {
                    // A template title is kept current by TitleTimeUpdateTask. A fixed title stops
                    // that task so a later tick cannot overwrite the new text.
                    startTimeUpdateTask(cardView, agendaContent);
                } else {
                    stopTimeUpdateTask(cardView);
                    cardView.updateTitle(agendaContent.title, false);
                }

            }
        });
    }

    /**
     * run the time update task again and post a delayed check, if its content is still valid
     * @return run mTimeUpdateTask or not
     */
    public boolean continueRun() {
        // check status
        if (mTimeUpdateTask == null || mTimeUpdateTask.getContent() == null) {
            return false;
        }

        // check time
        AgendaData.AgendaContent agendaContent = mTimeUpdateTask.getContent();
        long current = System.currentTimeMillis();
        if (agendaContent.nextTimeToCall <= current) {
            // Once nextTimeToCall has passed, the content is stale; false tells the caller a new
            // request is needed instead.
            return false;
        }

        // check view
        AgendaCardView cardView = mCardViewRef.get();
        if (cardView == null) {
            return false;
        }

        // update and post a delay check
        PALog.i(TAG, "continue run mTimeUpdateTask");
        mTimeUpdateTask.run();
        PALog.i(TAG, "next time call update : " + (agendaContent.nextTimeToCall - current));
        // Posted under sToken so removeAllAction can cancel it. The delay is the time left until
        // nextTimeToCall, which is always positive after the check above.
        cardView.postDelayed(this, agendaContent.nextTimeToCall - current, sToken);
        return true;
    }

    /**
     * start time update task
     * @param cardView AgendaCardView
     * @param content {@link AgendaData.AgendaContent}
     */
    private void startTimeUpdateTask(AgendaCardView cardView, AgendaData.AgendaContent content) {
        // Replaces any earlier task without stopping it. The only caller has already cleared its
        // pending messages through removeAllAction.
        mTimeUpdateTask = new TitleTimeUpdateTask(cardView, content);
        mTimeUpdateTask.run();
    }

    /**
     * stop time update task
     * @param cardView AgendaCardView
     */
    private void stopTimeUpdateTask(AgendaCardView cardView) {
        if (mTimeUpdateTask != null) {
            mTimeUpdateTask.stop(cardView);
            mTimeUpdateTask = null;
        }
    }

    /**
     * remove all action
     * @param handler current handler
     */
    public void removeAllAction(Handler handler) {
        // Both tokens are cleared so neither a pending reload nor a pending time tick survives a
        // page change or a new result.
        handler.removeCallbacksAndMessages(sToken);
        handler.removeCallbacksAndMessages(TitleTimeUpdateTask.sToken);
    }

    /**
     * whether the minus screen is showing
     * @return in minus screen or not
     */
    private boolean isInMinus() {
        return AssistHolderController.getInstance().isInMinusScreen();
    }

    /**
     * default title
     * @return content
     */
    private AgendaData.AgendaContent createDefaultContent() {
        AgendaData.AgendaContent agendaContent = new AgendaData.AgendaContent();
        agendaContent.requestTimeMillis = System.currentTimeMillis();
        // For example, a request at time 0 gives nextTimeToCall 60000, so the next load comes one
        // minute later.
        agendaContent.nextTimeToCall = agendaContent.requestTimeMillis + LOAD_INTERVAL;
        agendaContent.title = AssistantContext.getPaContext().getResources().getString(R.string.agenda_default);
        return agendaContent;
    }


}
