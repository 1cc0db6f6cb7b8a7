/*
 * Shows today's calendar events as a card with a day-of-month icon, a title area, a list and a
 * button bar. onVisible and onInvisible run on attach, intoMinus, detach and onLeaveMinus. They
 * register or unregister the settings receiver and the calendar observer off the main thread, and
 * they stop pending title work. A settings or calendar change sets mShouldUploadAgenda and calls
 * loadCardData. queryItemData then loads today's events, hands them to TitleUpdateTask, and
 * returns them without outmoded events for refreshView. Clicks open calendar screens and are
 * reported through AgendaTrack.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.miui.home.launcher.assistant.transition.core.adapter.BaseListAdapter;
import com.miui.home.launcher.assistant.transition.core.receiver.ScreenStatusReceiver;
import com.miui.home.launcher.assistant.transition.core.ui.BaseListBtnCardView;
import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.home.launcher.assistant.transition.service.agenda.data.AgendaAdapter;
import com.miui.home.launcher.assistant.transition.service.agenda.data.AgendaItem;
import com.miui.home.launcher.assistant.transition.service.agenda.data.AgendaTrack;
import com.miui.home.launcher.assistant.transition.service.agenda.data.TitleUpdateTask;
import com.miui.home.launcher.assistant.transition.service.agenda.event.CommonEvent;
import com.miui.home.launcher.assistant.transition.service.agenda.event.EventFilter;
import com.miui.home.launcher.assistant.transition.service.agenda.receiver.AgendaReceiver;
import com.miui.home.launcher.assistant.transition.service.agenda.receiver.CalendarObserver;
import com.miui.home.launcher.assistant.transition.service.display.DisplayLinkageObservable;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.MainHandler;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ThreadScheduler;
import com.miui.personalassistant.util.TypefaceHelper;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AgendaCardView  extends BaseListBtnCardView<CommonEvent, AgendaAdapter.ViewHolder>
        implements AgendaReceiver.ISettingUpdateListener, CalendarObserver.CalendarChangeListener, View.OnClickListener, ScreenStatusReceiver.OnScreenStatusChangeListener , DisplayLinkageObservable.LinkageObserver {
    private static final String TAG = "AgendaCardView";

    /**
     * Set by a settings or calendar change and cleared by the next queryItemData, which then
     * passes true to loadTitle for that one load.
     */
    private AtomicBoolean mShouldUploadAgenda = new AtomicBoolean(false);

    /**
     * Makes onVisible and onInvisible act only on a real change of state, so repeated attach,
     * intoMinus, detach or leave calls do not register or unregister twice.
     */
    private boolean mVisible;

    private AgendaReceiver mAgendaReceiver;
    private CalendarObserver mCalendarObserver;
    private TextView mIconDay;
    private CardButtonBar mButtonContainer;
    private TextView mWeekText;
    private TextView mAddText;
    private Resources mRs;
    private TitleUpdateTask mUpdateTask;

    /**
     * Used as the message code for every message sent through postDelayed. onVisible checks it
     * with hasMessages(WHAT, TitleUpdateTask.sToken) to find queued title work.
     */
    private static final int WHAT = 904;

    /**
     * getHandler returns this handler, so postDelayed, the hasMessages check and
     * TitleUpdateTask.removeAllAction all work on the same queue.
     */
    private MainHandler mHandler;


    public AgendaCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The card listens to both sources, but neither is registered until onVisible runs.
        mAgendaReceiver = new AgendaReceiver();
        mAgendaReceiver.setSettingUpdateListener(this);

        mCalendarObserver = new CalendarObserver();
        mCalendarObserver.setUpdateListener(this);

        mRs = getResources();

        mHandler = new MainHandler();

        mUpdateTask = new TitleUpdateTask(this);

        DisplayLinkageObservable.getInstance().subscribe("agenda",this);


        // These two subscriptions last for the whole life of the view. They are not dropped on
        // detach.
        ScreenStatusReceiver.get(getContext()).addScreenStatusListener(this);
    }



    public AgendaCardView(Context context) {
        this(context, null);
    }

    public AgendaCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        /**************get card views**************/
        mButtonContainer = findViewById(R.id.card_button_bar);

        mButtonContainer.setPadding(0,mRs.getDimensionPixelSize(R.dimen.dp_2),0,0);

        // Adding an event is wired to both the left button and the single button, so it is
        // reachable whichever mode refreshView selects.
        mButtonContainer.setLeftBtnTxt(R.string.agenda_add_event).setLeftBtnClickListener(this);
        mButtonContainer.setRightBtnTxt(R.string.agenda_view_event).setRightBtnClickListener(this);
        mButtonContainer.setSingleBtnTxt(R.string.agenda_add_event).setSingleBtnClickListener(this);


        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The content is inflated without being attached, and the same view is given to setContent
        // and setEmpty. Both title states therefore share one layout, and only mWeekText and
        // mAddText are toggled inside it.
        final ViewGroup titleContent = (ViewGroup) inflater.inflate(R.layout.app_layout_agenda_card_title_content, mCardTitleView.getExtraContainer(), false);
        mCardTitleView.setIcon(R.drawable.app_ic_agenda).setOnIconTitleClickListener(this).setTitle(R.string.agenda_default).setContent(titleContent).setEmpty(titleContent);
        View icon = inflater.inflate(R.layout.app_layout_agenda_icon,mCardTitleView,false);
        mIconDay = icon.findViewById(R.id.agenda_icon_day);
        float textSize = mRs.getDimension(R.dimen.app_agenda_icon_date_font_size);
        // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; the default sp
        // unit would scale the size a second time.
        mIconDay.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        mIconDay.setTypeface((TypefaceHelper.getInstance().getTypeface(TypefaceHelper.TYPE_BOLD )));
        mCardTitleView.setCustomIcon(icon);

        mWeekText = titleContent.findViewById(R.id.agenda_week_text);
        mWeekText.setOnClickListener(this);
        mAddText = titleContent.findViewById(R.id.agenda_add_text);
        mAddText.setOnClickListener(this);
    }

    @Override
    public void refreshView(Object data) {
        super.refreshView(data);
        String dayOfMonth = AgendaItem.dayOfMonth();
        // The text is set only when the day differs from the one shown, for example after
        // midnight, so normal refreshes leave the icon untouched.
        if (!dayOfMonth.equals(mIconDay.getText())) {
            mIconDay.setText(dayOfMonth);
        }

        if (hasData(data)) {
            mCardTitleView.showContent();

            mWeekText.setText(AgendaItem.createDate(getContext()));
            changeVisibility(mWeekText, true);
            changeVisibility(mAddText, false);

            changeVisibility(mButtonContainer, true);

            changeVisibility(mListView ,true);

            // This assumes data is a List whenever hasData is true. Up to 8 events uses
            // switchTo(true); for example, 8 events gives true and 9 gives false.
            if (((List)data).size() > 8) {
                mButtonContainer.switchTo(false);
            } else {
                mButtonContainer.switchTo(true);
            }
        } else {    // show empty tip and button
            mCardTitleView.showEmpty();
            changeVisibility(mAddText, true);
            changeVisibility(mWeekText, false);
            changeVisibility(mButtonContainer, false);
            // initListViewIfNeeded runs before mListView is hidden, so the empty path has a list
            // view to act on even if no data was ever shown.
            initListViewIfNeeded();
            changeVisibility(mListView, false);
        }

    }

    @Override
    protected void initListViewIfNeeded() {
        super.initListViewIfNeeded();
        // This padding and spacing are applied after the base setup, every time this method is
        // called.
        int dimensionPixelSize = mRs.getDimensionPixelSize(R.dimen.app_template_edge_margin);
        int verticalPadding = mRs.getDimensionPixelSize(R.dimen.dp_7);
        mListView.setPadding(dimensionPixelSize,verticalPadding,dimensionPixelSize,verticalPadding);

        mListView.setItemSpace(mRs.getDimensionPixelSize(R.dimen.dp_12));

        mListView.setShowSpaces(2);
    }

    @Override
    public void intoMinus() {
        super.intoMinus();
        // Passes false so that entering does not load data directly here; only the attach path may
        // call loadCardData from onVisible.
        onVisible(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onVisible(true);
    }

    /**
     * Registration is posted to a background thread, so it finishes some time after mVisible
     * becomes true. If continueRun() returns true, no load happens here. Otherwise a load starts
     * only when isRefresh is true and no title message with TitleUpdateTask.sToken is already
     * queued on mHandler.
     */
    private void onVisible(boolean isRefresh) {
        if (mVisible) {
            return;
        }
        mVisible = true;

        ThreadDispatcher.runInBackground(()->{
            mAgendaReceiver.register(getContext());
            mCalendarObserver.register(getContext());
        });

        if (mUpdateTask.continueRun()) {
            return;
        }
        if (!mHandler.hasMessages(WHAT, TitleUpdateTask.sToken) && isRefresh) {
            loadCardData(true, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onInvisible();
    }

    @Override
    public void onLeaveMinus(boolean removeCard) {
        super.onLeaveMinus(removeCard);
        onInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the two subscriptions the constructor made.
        DisplayLinkageObservable.getInstance().unsubscribe("agenda", this);
        ScreenStatusReceiver.get(getContext()).removeScreenStatusListener(this);
    }

    /**
     * This mirrors onVisible. Unregistering is posted to the background, while queued title work
     * is removed from mHandler straight away on the calling thread.
     */
    private void onInvisible() {
        if (!mVisible) {
            return;
        }
        mVisible = false;
        ThreadDispatcher.runInBackground(()->{
            mAgendaReceiver.unRegister(getContext());

            mCalendarObserver.unRegister(getContext());
        });
        mUpdateTask.removeAllAction(mHandler);
    }

    /**
     * Overrides View.getHandler so that anything posting through the view uses mHandler.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Wraps action in a Message tagged with WHAT and token, so it can later be found or removed by
     * that pair. Returns false when mHandler does not accept the message.
     */
    public boolean postDelayed(Runnable action, long delayMillis, Object token) {
        Message msg = Message.obtain(mHandler, action);
        msg.obj = token;
        msg.what = WHAT;
        return mHandler.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    public Object queryItemData() {
        // loadTitle receives the full list, while the returned list has outmoded events removed,
        // so the title and the list can be built from different sets.
        List<CommonEvent> agendaList = AgendaItem.loadTodayEvents(getContext());
        // compareAndSet reads and clears the flag in one step, so one pending change is used by
        // only one load even when two loads overlap.
        if (mShouldUploadAgenda.compareAndSet(true,false)){
            mUpdateTask.loadTitle(agendaList,true);
        } else {
            mUpdateTask.loadTitle(agendaList,false);
        }
        return EventFilter.filterEvents(agendaList,new EventFilter.OutmodedEventFilter());
    }

    @Override
    protected BaseListAdapter<CommonEvent, AgendaAdapter.ViewHolder> getAdapter() {
        return new AgendaAdapter(getContext(), null);
    }

    @Override
    public void onSettingUpdate() {
        PALog.i(TAG, "UpdateTask onSettingUpdate");
        // compareAndSet(false, true) leaves a flag that is already set unchanged, so several
        // changes before the next load become a single loadTitle(..., true).
        mShouldUploadAgenda.compareAndSet(false,true);
        loadCardData(true, false);
    }

    @Override
    public void onCalendarChanged() {
        PALog.i(TAG, "UpdateTask onCalendarChanged");
        mShouldUploadAgenda.compareAndSet(false,true);
        loadCardData(true, false);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        List<CommonEvent> data = mAdapter.getData();
        CommonEvent item = data.get(position);

        // Opens the source event behind the tapped row, then reports the click with its position.
        AgendaItem.viewAgenda(getContext(), item.getSourceEvent());
        AgendaTrack.trackItemClick(getContext(),getCardSource(),getCardLocationId(),(AgendaAdapter) mAdapter,position,this);
    }

    /**
     * param must be a decimal event id. For example, "42" opens the first event whose getId() is
     * 42 and returns true. No match or null data returns false. A non-numeric param throws
     * NumberFormatException, which is logged, and the method returns false.
     */
    @Override
    public boolean onLinkageClick(String serviceKey, String param) {
        PALog.d(TAG,"onLinkageClick serviceKey = " + serviceKey + " param = " + param);
        try {
            int id = Integer.parseInt(param);
            final List<CommonEvent> data = mAdapter.getData();
            if (data == null){
                return false;
            }
            for (CommonEvent event :data){
                if (event != null && event.getId() == id){
                    AgendaItem.viewAgenda(getContext(), event.getSourceEvent());
                    return true;
                }
            }
        } catch (Exception e){
            PALog.e(TAG,"onLinkageClick",e);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Any view id without a case is still reported, using an empty url, order 0 and clickType
        // "button"; the view-all case also keeps the empty url.
        String url = "";
        int order = 0;
        String buttonTitle = "";
        String clickType = "button";
        switch (view.getId()) {
            case R.id.agenda_week_text:
                AgendaItem.viewCalendarWeek(getContext());
                url = "calendar://agenda/home";
                order = 1;
                buttonTitle = getText(view);
                break;

            case R.id.agenda_add_text:
                AgendaItem.addAgenda(getContext());
                url = "calendar://agenda/add";
                order = 1;
                buttonTitle = getText(view);
                break;

            case R.id.tv_single_btn:
            case R.id.tv_left_btn:
                AgendaItem.addAgenda(getContext());
                url = "calendar://agenda/add";
                buttonTitle = getText(view);
                if (mAdapter != null) {
                    // order counts positions after the list items. With 3 items, add reports 5 and
                    // view-all reports 6. The week and add texts report 1, and the title reports
                    // 0.
                    order = mAdapter.getCount() + 2;
                }
                break;

            case R.id.tv_right_btn:
                AgendaItem.viewAllEvents(getContext());
                buttonTitle = getText(view);
                if (mAdapter != null) {
                    order = mAdapter.getCount() + 3;
                }
                break;

            // The title click is the only one reported with clickType "title", and its buttonTitle
            // comes from the title view rather than from the clicked view.
            case R.id.ll_icon_title_container:
                url = "calendar://agenda/home";
                buttonTitle = mCardTitleView.getTitleView().getText().toString();
                clickType = "title";
                AgendaItem.viewCalendarMonth(getContext());
                break;

        }

        AgendaTrack.trackButtonClick(getContext(), getCardSource(),
                (AgendaAdapter) mAdapter, getCardLocationId(), url, buttonTitle, this, clickType, order);
    }

    /**
     * A view that is not a TextView reports an empty title.
     */
    private String getText(View view) {
        if (view instanceof TextView) {
            return ((TextView)view).getText().toString();
        }
        return "";
    }

    /**
     * A non-empty title replaces the card title, while an empty one keeps the current title. With
     * needUpdateList set, today's filtered events are reloaded on a background thread and handed
     * to updateList; otherwise the existing adapter is simply redrawn.
     */
    public void updateTitle(String title,boolean needUpdateList) {
        if (!TextUtils.isEmpty(title)) {
            mCardTitleView.setTitle(title);
        }

        if (needUpdateList){
            ThreadScheduler.runOnBackground(new Supplier<List<CommonEvent>>() {
                @Override
                public List<CommonEvent> get() {
                    return AgendaItem.loadTodayEvents(getContext(),new EventFilter.OutmodedEventFilter());
                }
            }).post(new Consumer<List<CommonEvent>>() {
                @Override
                public void accept(List<CommonEvent> events) {
                    updateList(events);
                }
            });
        } else if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void userPresent() {

    }

    @Override
    public void onScreenOn() {
        PALog.i(TAG, "UpdateTask onScreenOn");
        // The reload is skipped when continueRun() returns true.
        if (mUpdateTask.continueRun()){
            return;
        }
        loadCardData(true, false);
    }

    @Override
    public void onScreenOff() {
        PALog.i(TAG, "UpdateTask onScreenOff");
        // Screen off only drops queued title work and keeps the receiver and the observer
        // registered; only onInvisible unregisters them.
        mUpdateTask.removeAllAction(mHandler);
    }

    /**
     * Only switches between VISIBLE and GONE, so a view left INVISIBLE is not changed by either
     * branch.
     */
    private void changeVisibility(View view, boolean visible) {
        if (visible) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getItemSequence() {
        // With no adapter, null is passed to composeSequence.
        List<CommonEvent> data = mAdapter == null ? null : mAdapter.getData();
        return AgendaTrack.composeSequence(data);
    }

    @Override
    protected Map<String, String> getExtraAnalysisConfig() {
        // Builds underscore-joined values per event. For example, two events of types x and y
        // lasting 3600000 and 1800000 ms give event_type "x_y" and time_gap "3600000_1800000".
        // substring removes the trailing underscore, which relies on the non-empty check above.
        if (mAdapter != null && Util.nonEmpty(mAdapter.getData())) {
            List<CommonEvent> data = mAdapter.getData();
            Map<String, String> extra = new HashMap<>();
            StringBuilder types = new StringBuilder();
            StringBuilder timeGaps = new StringBuilder();
            for (CommonEvent event :data) {
                types.append(event.getEventType()).append("_");
                timeGaps.append(event.getEndTimeMillis() - event.getStartTimeMillis()).append("_");
            }
            String eventTypeRet = types.toString();
            eventTypeRet = eventTypeRet.substring(0, eventTypeRet.length() - 1);
            extra.put("event_type", eventTypeRet);


            String timeGapStr = timeGaps.toString();
            timeGapStr = timeGapStr.substring(0, timeGapStr.length() - 1);
            extra.put("time_gap", timeGapStr);
            return extra;
        } else {
            return super.getExtraAnalysisConfig();
        }
    }

    @Override
    public boolean isCardShrink() {
        // Returns false while no adapter exists.
        return mAdapter != null && ((AgendaAdapter)mAdapter).isShrink();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
