/*
 * Renders one tracking step of the parcel timeline. bind chooses between two layouts: a button row
 * that hides the date and description, used when the entry is last and the parcel is not JDKD,
 * Miguo or MiMall, and a normal row whose description turns mobile-number matches into clickable
 * links that open a call dialog. bindIcon picks the node drawable and connector lines from the
 * entry's first and last flags, and onMoreClick sends the button tap to a route chosen by company
 * code and provider.
 */
package com.miui.personalassistant.service.express.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.bean.DetailEntry;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.route.ExpressRouter;
import com.miui.personalassistant.service.express.util.DateUtil;
import com.miui.personalassistant.service.express.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miuix.appcompat.app.AlertDialog;

import app.preset.PresetUtil;

public class ExpressDetailViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "ExpressDetailViewHolder";
    /**
     * Matches 1, one character from the class [3|4|5|7|8], then nine digits; with no anchors,
     * find() also picks such runs out of longer digit strings, so "call 13812345678" links the
     * number.
     */
    private static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("1[3|4|5|7|8][0-9]\\d{8}");

    private Context mContext;
    private LinearLayout mDateTimeView;
    private ImageView mIconView;
    private TextView mDetailView;
    private TextView mDateView;
    private TextView mTimeView;
    private Button mButton;

    private View mLineAboveIcon;
    private View mLineBelowIcon;

    /**
     * Clickable span drawn blue and underlined that forwards taps to a callback, letting each
     * matched number carry its own action.
     */
    public static class UrlSpan extends ClickableSpan {
        private UrlSpanOnClickListener mOnClickListener;

        public interface UrlSpanOnClickListener {
            void onClick();
        }

        public UrlSpan(UrlSpanOnClickListener l) {
            mOnClickListener = l;
        }

        @Override
        public void onClick(View widget) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(Color.BLUE);
        }
    }

    public ExpressDetailViewHolder(@NonNull View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mDateTimeView = itemView.findViewById(R.id.ll_date_time);
        mIconView = itemView.findViewById(R.id.iv_circle_icon);
        mDetailView = itemView.findViewById(R.id.context);
        mDateView = itemView.findViewById(R.id.date);
        mTimeView = itemView.findViewById(R.id.time);
        mButton = itemView.findViewById(R.id.btn_more);

        mLineAboveIcon = itemView.findViewById(R.id.line_above_icon);
        mLineBelowIcon = itemView.findViewById(R.id.line_below_icon);
    }

    public void bind(DetailEntry entry, ExpressInfo expressInfo) {
        // The button layout needs both a last entry and a parcel type that shows the button, so a
        // JDKD last entry takes the normal branch.
        if (entry.isLast() && isShowDetailButton(expressInfo)) {
            setViewVisibility(true);
            bindTimeText(entry);
            bindIcon(entry);
            // The listener is set on every bind because holders are recycled across different
            // parcels.
            mButton.setOnClickListener(view -> onMoreClick(expressInfo, view));
        } else {
            // Visibility is reset explicitly since a recycled holder may still show the button
            // layout.
            setViewVisibility(false);
            bindDetailText(entry);
            bindTimeText(entry);
            bindIcon(entry);

            // Both branches set a color so a recycled row does not keep the first entry's color.
            if (entry.isFirst()) {
                setTextColor(mContext.getColor(R.color.pa_express_progress_item_first_text));
            } else {
                setTextColor(mContext.getColor(R.color.pa_express_progress_item_text));
            }
        }
    }

    /**
     * The flag selects the button layout: the date block turns INVISIBLE and keeps its space,
     * while the description is GONE.
     */
    private void setViewVisibility(boolean isLast) {
        mDateTimeView.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
        mDetailView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        mButton.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives a resolved color value from Context.getColor and applies it to date, time and
     * description alike.
     */
    private void setTextColor(int colorResId) {
        mDateView.setTextColor(colorResId);
        mTimeView.setTextColor(colorResId);
        mDetailView.setTextColor(colorResId);
    }

    private void bindDetailText(DetailEntry entry) {
        String detail = entry.getDesc();
        // Empty descriptions return before setText is called.
        if (TextUtils.isEmpty(detail)) {
            return;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(detail);
        Matcher matcher = PHONE_NUMBER_PATTERN.matcher(detail);
        while (matcher.find()) {
            String phoneNumberStr = matcher.group();
            // phoneNumberStr is captured per match, so each span dials its own number.
            spannableStringBuilder.setSpan(new UrlSpan(() -> showCallPhoneDialog(mContext, phoneNumberStr)),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mDetailView.setText(spannableStringBuilder);
        // LinkMovementMethod is required for taps on a ClickableSpan to reach its onClick.
        mDetailView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void showCallPhoneDialog(Context context, String phoneNumber) {
        AlertDialog.a_2 builder = new AlertDialog.a_2(context, R.style.AlertDialog_Theme_DayNight);
        builder.z(phoneNumber);
        // The listener registered with the pa_express_call label starts a CALL_PRIVILEGED intent
        // on a tel: URI, and any exception from startActivity is logged instead of propagating.
        builder.u(R.string.pa_express_call, (dialog, which) -> {
            Intent phoneIntent = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:" + phoneNumber));
            try {
                context.startActivity(phoneIntent);
            } catch (Exception e) {
                Log.e("k2", "startActivity", e);
            }
        });
        builder.m(android.R.string.cancel, null);
        builder.C();
    }

    private void bindTimeText(DetailEntry entry) {
        long millsDate = TimeUtils.getMillsFromTime(entry.getTime());
        String timeStr = DateUtil.getFormattedTime(millsDate);

        // A result containing a space is split into a date part and a time part; anything without
        // a space goes whole into the date view.
        String[] dateTime = timeStr.split(" ");
        if (dateTime.length > 1) {
            // When PresetUtil reports ready, the date view shows today's date in MM-dd instead of
            // the entry's date, while the time still comes from the entry.
            if (PresetUtil.isPresetReady()) {
                String dateString = new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date());
                mDateView.setText(dateString);
            } else {
                mDateView.setText(dateTime[0]);
            }
            mTimeView.setText(dateTime[1]);
        } else { // 时间格式拆分异常时直接展示
            mDateView.setText(timeStr);
        }
    }

    private void bindIcon(DetailEntry entry) {
        // An entry that is both first and last stands alone, so it gets the head node with no
        // connector lines; the other branches draw lines only toward neighbours that exist.
        if (entry.isFirst() && entry.isLast()) {
            mIconView.setBackgroundResource(R.drawable.pa_express_detail_node_head);
            mLineAboveIcon.setVisibility(View.INVISIBLE);
            mLineBelowIcon.setVisibility(View.INVISIBLE);
        } else if (entry.isFirst()) {
            mIconView.setBackgroundResource(R.drawable.pa_express_detail_node_head);
            mLineAboveIcon.setVisibility(View.INVISIBLE);
            mLineBelowIcon.setVisibility(View.VISIBLE);
        } else if (entry.isLast()) {
            mIconView.setBackgroundResource(R.drawable.pa_express_detail_node_normal);
            mLineAboveIcon.setVisibility(View.VISIBLE);
            mLineBelowIcon.setVisibility(View.INVISIBLE);
        } else {
            mIconView.setBackgroundResource(R.drawable.pa_express_detail_node_normal);
            mLineAboveIcon.setVisibility(View.VISIBLE);
            mLineBelowIcon.setVisibility(View.VISIBLE);
        }
    }

    void onMoreClick(ExpressInfo expressBean, View view) {
        // While PresetUtil reports ready, the button only shows a toast and never routes.
        if (PresetUtil.isPresetReady()) {
            PresetUtil.showPresetToast(mContext);
        } else if (expressBean != null) {
            // A JITU company code or ShunFeng provider goes through the entry's jump list; every
            // other parcel opens by its URI and order number.
            if (shouldGotoThirdParty(expressBean)) {
                ExpressRouter.routeByJumpList(mContext, new ExpressEntry(expressBean));
            } else {
                ExpressRouter.gotoKuaiDi100(mContext, expressBean.getUri(), expressBean.getOrderNumber());
            }
        }
    }

    private boolean shouldGotoThirdParty(ExpressInfo expressBean) {
        String companyCode = expressBean.getCompanyCode();
        String provider = expressBean.getProvider();
        return ("JITU".equals(companyCode)) || ("ShunFeng".equals(provider));
    }

    private boolean isShowDetailButton(ExpressInfo expressInfo) {
        // A null ExpressInfo shows the button; the JDKD, Miguo and MiMall exclusions match those
        // ExpressDetailAdapter uses to decide whether to add a footer row.
        return expressInfo == null || (!("JDKD".equals(expressInfo.getCompanyCode())) && !("Miguo".equals(expressInfo.getProvider())) && !("MiMall".equals(expressInfo.getProvider())));
    }
}
