/*
 * Binds one row of a parcel tracking timeline: a date and time column, a node icon with connector
 * lines above and below, and either the step description or, on the final row, a button that opens
 * an external tracking page. Child views are looked up in onFinishInflate, so bind must only be
 * called after inflation. Phone numbers found in a description become underlined blue spans, and
 * tapping one opens a dialog whose confirm action starts a call intent for that number. The first
 * and last flags on each entry drive the icon, the line visibility, the text colour and which
 * layout the row takes.
 */
package com.miui.personalassistant.service.express.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.utils.IntentUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressIntentUtils;
import com.miui.personalassistant.service.express.bean.DetailEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.util.DateUtil;
import com.miui.personalassistant.service.express.util.TimeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miuix.appcompat.app.AlertDialog;

public class ExpressDetailListItem extends LinearLayout {

    /**
     * Matches an 11-character run: a leading 1, one character from the class, then nine digits.
     * Nothing anchors it, so a match can sit inside a longer digit string.
     */
    public static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("1[3|4|5|7|8][0-9]\\d{8}");

    public LinearLayout mDateTimeView;
    public ImageView mIconView;
    public TextView mDetailView;
    public TextView mDateView;
    public TextView mTimeView;
    public Button mButton;
    public View mLineAboveIcon;
    public View mLineBelowIcon;

    /**
     * Context from construction, used to open the tracking page and to build the call dialog.
     */
    public Context mContext;

    public ExpressDetailListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void bind(DetailEntry detailEntry, ExpressInfo expressInfo) {
        // The button layout applies only to the last entry, and only when the button check allows
        // it. A last entry that fails the check falls through to the normal text layout.
        if (detailEntry.isLast() && isShowKuaidi100Button(expressInfo)) {
            setViewVisibility(true);
            bindTimeText(detailEntry);
            bindIcon(detailEntry);

            // The listener checks expressInfo again because the button check also passes when it
            // is null; with null info a click does nothing.
            mButton.setOnClickListener(v -> {
                if (expressInfo != null) {
                    ExpressIntentUtils.gotoKuaidi100ExpressPage(
                        mContext, expressInfo.getUri(), expressInfo.getOrderNumber());
                }
            });
        } else {
            setViewVisibility(false);
            bindDetailText(detailEntry);
            bindTimeText(detailEntry);
            bindIcon(detailEntry);

            // The first entry gets its own text colour; the button branch above sets no colour at
            // all.
            if (detailEntry.isFirst()) {
                setTextColor(getResources().getColor(R.color.pa_express_progress_item_first_text));
            } else {
                setTextColor(getResources().getColor(R.color.pa_express_progress_item_text));
            }
        }

    }

    private boolean isShowKuaidi100Button(ExpressInfo expressInfo) {
        // Because && binds tighter than ||, this is true for null info. Otherwise it is true only
        // when the company code differs from the excluded code and the provider matches neither
        // excluded provider, so an excluded provider gives false whatever the company code.
        return null == expressInfo
            || !"JDKD".equals(expressInfo.getCompanyCode())
            && !"Miguo".equals(expressInfo.getProvider())
            && !"MiMall".equals(expressInfo.getProvider());
    }

    private void setTextColor(int color) {
        mDateView.setTextColor(color);
        mTimeView.setTextColor(color);
        mDetailView.setTextColor(color);
    }

    private void setViewVisibility(boolean isLast) {
        // On the last row the date/time column turns INVISIBLE rather than GONE, so it still takes
        // its space in the layout.
        mDateTimeView.setVisibility(isLast ? INVISIBLE : VISIBLE);
        mDetailView.setVisibility(isLast ? GONE : VISIBLE);
        mButton.setVisibility(isLast ? VISIBLE : GONE);
    }

    private void bindDetailText(DetailEntry detailEntry) {
        String detailText = detailEntry.getDesc();
        // An empty description returns early and leaves whatever text the view already held.
        if (TextUtils.isEmpty(detailText)) {
            return;
        }
        SpannableStringBuilder detailSpannableString = new SpannableStringBuilder(detailText);
        Matcher matcher = PHONE_NUMBER_PATTERN.matcher(detailText);
        while (matcher.find()) {
            String phoneNumber = matcher.group();
            // Each match captures its own phoneNumber, so every span dials the number it covers.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            UrlSpan urlSpan = new UrlSpan(() -> showCallPhoneDialog(mContext, phoneNumber));
            detailSpannableString.setSpan(
                urlSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mDetailView.setText(detailSpannableString);
        // LinkMovementMethod routes taps to ClickableSpan.onClick; without it the spans draw but
        // do not respond.
        mDetailView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void showCallPhoneDialog(Context activity, String phoneNumber) {
        AlertDialog.a_2 builder = new AlertDialog.a_2(activity, R.style.AlertDialog_Theme_DayNight);
        builder.setTitle(phoneNumber);
        builder.b(R.string.pa_express_call, (dialog, which) -> {
            // The matched digits are appended to tel: as they are, with no formatting.
            Intent intent = new Intent(
                "android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:" + phoneNumber));
            IntentUtils.startActivity(activity, intent);
        });
        builder.a(android.R.string.cancel, null);
        builder.show();
    }

    private void bindIcon(DetailEntry detailEntry) {
        if (detailEntry.isFirst() && detailEntry.isLast()) {
            // 只有一条物流记录
            mIconView.setBackgroundResource(R.drawable.pa_express_detail_node_head);
            mLineAboveIcon.setVisibility(INVISIBLE);
            mLineBelowIcon.setVisibility(INVISIBLE);
        } else if (detailEntry.isFirst()) {
            mIconView.setBackgroundResource(R.drawable.pa_express_detail_node_head);
            mLineAboveIcon.setVisibility(INVISIBLE);
            mLineBelowIcon.setVisibility(VISIBLE);
        } else if (detailEntry.isLast()) {
            mIconView.setBackgroundResource(R.drawable.pa_express_detail_node_normal);
            mLineAboveIcon.setVisibility(VISIBLE);
            mLineBelowIcon.setVisibility(INVISIBLE);
        } else {
            mIconView.setBackgroundResource(R.drawable.pa_express_detail_node_normal);
            mLineAboveIcon.setVisibility(VISIBLE);
            mLineBelowIcon.setVisibility(VISIBLE);
        }
    }

    private void bindTimeText(DetailEntry detailEntry) {
        // The entry time is converted to millis and reformatted, then split on spaces. So "A B"
        // gives date A and time B, and any further parts are ignored.
        String detailTime = DateUtil.getFormattedTime(
            TimeUtils.getMillsFromTime(detailEntry.getTime()));
        String[] date = detailTime.split(" ");
        if (date.length > 1) {
            mDateView.setText(date[0]);
            mTimeView.setText(date[1]);
        } else {
            // Text with no space goes wholly into the date view and leaves the time view as it
            // was.
            mDateView.setText(detailTime);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must finish before bind, since every bind helper dereferences these
        // fields.
        mDateTimeView = findViewById(R.id.ll_date_time);
        mIconView = findViewById(R.id.iv_circle_icon);
        mDetailView = findViewById(R.id.context);
        mDateView = findViewById(R.id.date);
        mTimeView = findViewById(R.id.time);
        mButton = findViewById(R.id.btn_more);
        mLineAboveIcon = findViewById(R.id.line_above_icon);
        mLineBelowIcon = findViewById(R.id.line_below_icon);
    }

    /**
     * Clickable span that forwards clicks to a no-argument listener and ignores the clicked view;
     * a null listener makes clicks do nothing.
     */
    public static class UrlSpan extends ClickableSpan {

        public UrlSpanOnClickListener mOnClickListener;

        public UrlSpan(UrlSpanOnClickListener onClickListener) {
            super();
            mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View widget) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws every span underlined in fixed blue, whatever colour the paint had before.
            ds.setUnderlineText(true);
            ds.setColor(Color.BLUE);
        }

        public interface UrlSpanOnClickListener {

            void onClick();
        }
    }
}
