/*
 * Adapts CommonEvent items to agenda card rows, choosing the layout and the holder class by the
 * event type. setData shows at most eight events and records in isShrink whether the list was cut.
 * getItemViewType returns the event type, createView looks up the layout in mItemLayouts,
 * createViewHolder picks the holder subclass, and bindView hands the event to that holder. Holders
 * color a side bar by the event's timing, show times and a countdown for local events, and start
 * an Alipay payment flow after a disclaimer for repay rows.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.adapter.BaseListAdapter;
import com.miui.home.launcher.assistant.transition.service.agenda.event.CommonEvent;
import com.miui.home.launcher.assistant.transition.service.agenda.view.AgendaCardItemView;
import com.miui.personalassistant.service.express.view.DisclaimerManager;
import com.miui.home.launcher.assistant.util.AgendaPayUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.cloudsync.CloudControlHelper;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.AlipayUtil;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.ToastUtil;

import java.util.List;

import miui.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AgendaAdapter extends BaseListAdapter<CommonEvent, AgendaAdapter.ViewHolder> {

    /**
     * Maps event type to layout id; the keys must agree with the cases in
     * ViewHolder.createViewHolder.
     */
    private SparseIntArray mItemLayouts = new SparseIntArray();
    /**
     * True when setData dropped events beyond the first eight.
     */
    private boolean mShrink;

    public AgendaAdapter(Context context, List<CommonEvent> data) {
        super(context, data);
        // Types 2, 8, 9, 11 and 12 share the all-day layout, type 1 uses the timed event layout,
        // and types 5 and 10 use the repay layout.
        mItemLayouts.append(11, R.layout.app_layout_agenda_allday_item);
        mItemLayouts.append(2, R.layout.app_layout_agenda_allday_item);
        mItemLayouts.append(12, R.layout.app_layout_agenda_allday_item);
        mItemLayouts.append(1, R.layout.app_layout_agenda_event_item);
        mItemLayouts.append(9, R.layout.app_layout_agenda_allday_item);
        mItemLayouts.append(8, R.layout.app_layout_agenda_allday_item);
        // repay
        mItemLayouts.append(5, R.layout.app_layout_agenda_repay_item);
        mItemLayouts.append(10, R.layout.app_layout_agenda_repay_item);
    }

    /**
     * Null or empty input returns early, so the rows already shown stay. Example: 12 events show
     * the first 8 with mShrink true; 8 events show all 8 with mShrink false.
     */
    @Override
    public void setData(List<CommonEvent> data) {
        if (null == data || data.isEmpty()) {
            return;
        }
        if (data.size() <= 8) {
            mShrink = false;
            super.setData(data);
        } else {
            mShrink = true;
            super.setData(data.subList(0, 8));
        }
    }

    @Override
    protected View createView(int viewType, ViewGroup parent) {
        // An unmapped type yields 0 from SparseIntArray.get, not a layout id.
        int layoutId = mItemLayouts.get(viewType);
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // The event type is the view type, so it drives both the layout and the holder choice.
        return mData.get(position).getEventType();
    }

    @Override
    protected AgendaAdapter.ViewHolder createViewHolder(View view, int viewType) {
        return AgendaAdapter.ViewHolder.createViewHolder(view, viewType);
    }

    @Override
    protected void bindView(View view, @NonNull AgendaAdapter.ViewHolder vh, int position, int type) {
        vh.bindView(view, mData.get(position));
    }

    public boolean isShrink() {
        return mShrink;
    }

    /**
     * The base holder finds the shared title, subtitle, start-time and bar views, and sets the
     * side bar color in bindView.
     */
    public static class ViewHolder {
        /**
         * Fifteen minutes in milliseconds (900000); used for the orange bar window and the
         * countdown window.
         */
        public static final long MINUTE_15 = 15 * 60 * 1000;
        int barColor;
        Context context;
        Resources rs;
        View itemView;
        TextView startTime;
        TextView titleView;
        TextView subtitleView;
        AgendaCardItemView itemRoot;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            this.context = itemView.getContext();
            this.startTime = itemView.findViewById(R.id.agenda_start_time);
            this.titleView = itemView.findViewById(R.id.agenda_title);
            this.subtitleView = itemView.findViewById(R.id.agenda_subtitle);
            this.itemRoot = itemView.findViewById(R.id.item_root);
            rs = itemView.getResources();
            // Clips each row to a rounded rectangle with a dp_10 radius, sized from the view at
            // outline time.
            itemView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = rs.getDimensionPixelSize(R.dimen.dp_10);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            itemView.setClipToOutline(true);
        }

        /**
         * Bind view by event data
         *
         * @param view Item view
         * @param data Event data
         */
        void bindView(View view, CommonEvent data) {
            titleView.setText(data.getTitle());
            subtitleView.setText(data.getSubTitle());

            // The bar is gray by default, and for timed events only: green when
            // TimeUtils.isTimeBetween accepts the event's start-to-end span, otherwise orange when
            // it accepts the fifteen minutes before start. The color is kept in barColor because
            // LocalViewHolder reuses it for the countdown text.
            barColor = rs.getColor(R.color.agenda_item_back_gray);
            if (!data.isAllDay()) {
                if (TimeUtils.isTimeBetween(data.getStartTimeMillis(), data.getEndTimeMillis())) {
                    barColor = rs.getColor(R.color.agenda_item_back_green);
                } else {
                    long startTime = data.getStartTimeMillis();
                    if (TimeUtils.isTimeBetween(startTime - MINUTE_15, startTime)) {
                        barColor = rs.getColor(R.color.agenda_item_back_orange);
                    }
                }
            }
            itemRoot.setBarColor(barColor);
        }

        /**
         * Types 5 and 10 get RepayViewHolder, 1 gets LocalViewHolder, and any other type gets
         * AllDayViewHolder; the result is an unchecked cast to T.
         */
        static <T extends ViewHolder> T createViewHolder(View view, int viewType) {
            switch (viewType) {
                case 5:
                case 10:
                    return (T) new RepayViewHolder(view);
                case 1:
                    return (T) new LocalViewHolder(view);
                default:
                    return (T) new AllDayViewHolder(view);
            }
        }
    }

    public static class LocalViewHolder extends ViewHolder {
        TextView allDayTime;
        TextView endTime;
        ViewGroup timeContainer;

        LocalViewHolder(View view) {
            super(view);
            endTime = view.findViewById(R.id.agenda_end_time);
            timeContainer = view.findViewById(R.id.agenda_time_container);
            allDayTime = view.findViewById(R.id.agenda_local_allday);
        }

        /**
         * super.bindView must run first, since it sets barColor and the plain subtitle that the
         * countdown code replaces.
         */
        @Override
        void bindView(View view, CommonEvent data) {
            super.bindView(view, data);
            if (data.isAllDay()) {
                allDayTime.setVisibility(View.VISIBLE);
                timeContainer.setVisibility(View.GONE);
            } else {
                //Show time
                timeContainer.setVisibility(View.VISIBLE);
                allDayTime.setVisibility(View.GONE);
                startTime.setText(TimeUtils.formatTimeNoDays(context, data.getStartTimeMillis()));
                // An end on a later day gets a superscript day offset from getEndTime.
                if (data.getAcrossDay() > 0) {
                    endTime.setText(getEndTime(data));
                } else {
                    endTime.setText(TimeUtils.formatTimeNoDays(context, data.getEndTimeMillis()));
                }
                // Display the count down information about the event if the time is close
                long currentTime = System.currentTimeMillis();
                long startTime = data.getStartTimeMillis();
                // The countdown appears only from 15 minutes before start until the end; outside
                // that window the plain subtitle stays.
                if (currentTime + MINUTE_15 < startTime || currentTime >= data.getEndTimeMillis()) {
                    return;
                }
                String prefix = "";
                if (!TextUtils.isEmpty(data.getSubTitle())) {
                    prefix = data.getSubTitle() + " | ";
                }
                // Example: subtitle "Room A" gives prefix "Room A | ", where '|' is at index 7, so
                // the color starts at 8 and covers only the tip; with no subtitle the whole tip is
                // colored.
                int lineIndex = TextUtils.isEmpty(prefix) ? 0 : prefix.indexOf('|') + 1;
                String tip;
                if (currentTime >= data.getStartTimeMillis() && currentTime < data.getEndTimeMillis()) {
                    tip = prefix + context.getString(R.string.agenda_tip_going);
                } else {
                    // Rounds up to whole minutes: a start 6.5 minutes away shows 7.
                    int minutes = (int) Math.ceil((startTime - currentTime) / 60000.0);
                    tip = prefix + rs.getQuantityString(R.plurals.agenda_tip_count_down,
                            minutes, minutes);
                }
                Spannable spannable = new SpannableString(tip);
                spannable.setSpan(new ForegroundColorSpan(barColor), lineIndex, tip.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                subtitleView.setText(spannable);
            }
        }

        /**
         * Example: an end of "01:30" with acrossDay 1 gives "01:30+1", where "+1" is superscript
         * at sp_8 size.
         */
        private CharSequence getEndTime(CommonEvent data) {
            CharSequence text;
            long acrossDay = data.getAcrossDay();
            text = TimeUtils.formatTimeNoDays(context, data.getEndTimeMillis());
            if (acrossDay > 0) {
                int index = text.length();
                text = new SpannableString(text + "+" + acrossDay);
                SpannableString spannableText = (SpannableString) text;
                spannableText.setSpan(new SuperscriptSpan(), index, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableText.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_8)),
                        index, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return text;
        }
    }

    /**
     * All-day rows show the all-day label in the start-time slot.
     */
    public static class AllDayViewHolder extends ViewHolder {
        AllDayViewHolder(View view) {
            super(view);
        }

        @Override
        void bindView(View view, CommonEvent data) {
            super.bindView(view, data);
            startTime.setText(context.getString(R.string.agenda_all_day));
        }
    }

    public static class RepayViewHolder extends ViewHolder {
        TextView repayText;

        RepayViewHolder(View view) {
            super(view);
            repayText = view.findViewById(R.id.agenda_repay_text);
            // Set once per holder, so a reused row keeps the same listener.
            repayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPayDialog();
                }
            });
        }

        @Override
        void bindView(View view, CommonEvent data) {
            super.bindView(view, data);
            startTime.setText(context.getString(R.string.agenda_all_day));
        }

        /**
         * Without Alipay, a dialog is shown, or a toast when no assistant context exists, and the
         * method stops. Otherwise the deeplink comes from cloud config, or from the local credit
         * config when the cloud value is empty. It is opened only after the user agrees to the
         * disclaimer.
         */
        private void showPayDialog() {
            if (!AlipayUtil.isAliPayInstall(context)) {
                if (AssistantContext.getContext() != null) {
                    new AlertDialog.Builder(AssistantContext.getContext())
                            .setMessage(context.getString(R.string.app_agenda_need_install_alipay))
                            .setPositiveButton(R.string.app_agenda_i_known, null).show();
                } else {
                    ToastUtil.show(AssistantContext.getLauncherContext(), context.getResources().getString(R.string.app_agenda_need_install_alipay));
                }
                return;
            }
            String payChannel = CloudControlHelper.getAgendaPayConfig(context);
            PALog.i("payChannel from cloud", "" + payChannel);
            if (TextUtils.isEmpty(payChannel)) {
                String creditConfigInfo = AgendaPayUtil.getAgendaCreditConfigString(context);
                try {
                    PALog.i("payChannel from local", "" + creditConfigInfo);
                    JSONObject creditConfig = new JSONObject(creditConfigInfo);
                    // optInt gives 0 when "status" is absent, so a missing status counts as
                    // success; any non-zero status, or JSON that fails to parse, ends the flow
                    // without telling the user.
                    int status = creditConfig.optInt("status");

                    if (status != 0) {
                        return;
                    } else {
                        payChannel = creditConfig.optString("alipay_credit_deeplink");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }else  if(TextUtils.equals(payChannel,"-1")) {
                // The "-1" check applies only to the cloud value, not to a deeplink read from
                // local config.
                ToastUtil.show(context, context.getResources().getString(R.string.agenda_payment_not_available));
                return;
            }
            final Uri uri = Uri.parse(payChannel);
            DisclaimerManager.getInstance().showDisclaimer(AssistantContext.getContext(), true,
                    AgendaAdapter.class.getName(),
                    "key_ganeda_dialog_first",
                    false,
                    context.getString(R.string.app_disclaimer_title),
                    context.getString(R.string.app_disclaimer_content, context.getString(R.string.app_paycode_parent)),
                    new DisclaimerManager.OnAgreeClickListener() {
                        @Override
                        public void onAgreeClick() {
                            // Opened as a new clearing task through
                            // Util.startActivityNewClearTask, using the holder's view context.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            Util.startActivityNewClearTask(context, intent);
                        }
                    });
        }
    }
}
