/*
 * A row in a parcel tracking timeline that shows one DetailEntry as an icon node with connecting
 * lines, a date and time, and a description. Phone numbers in the description become underlined
 * blue links that open a call dialog. bind picks one of two layouts: for the last entry of a
 * company whose code is not "JDKD", the detail text is hidden and a button opens the Kuaidi100
 * page for that parcel instead. The views are looked up in onFinishInflate, and bind depends on
 * them.
 */
package com.miui.personalassistant.express.view;

import android.content.Context;
import android.content.DialogInterface;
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

import com.miui.internal.R;
import com.miui.personalassistant.express.ExpressIntentUtils;
import com.miui.personalassistant.express.bean.DetailEntry;
import com.miui.personalassistant.express.bean.ExpressInfo;
import com.miui.personalassistant.express.util.DateUtil;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miui.app.AlertDialog;

public class ExpressDetailListItem extends LinearLayout {

    private TextView mDetailView;
    private TextView mDateView;
    private TextView mTimeView;
    private ImageView mIconView;
    private View mLineAboveIcon;
    private View mLineBelowIcon;
    private LinearLayout mDateTimeView;
    private Button mButton;
    private Context mContext;

    /**
     * Matches an 11-digit run starting with 1. It can also match inside a longer digit run,
     * because find() is not anchored.
     */
    private static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("1[3|4|5|7|8][0-9]\\d{8}");

    public ExpressDetailListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDateTimeView = findViewById(R.id.ll_date_time);
        mIconView = findViewById(R.id.iv_circle_icon);
        mDetailView = findViewById(R.id.context);
        mDateView = findViewById(R.id.date);
        mTimeView = findViewById(com.miui.personalassistant.R.id.time);
        mButton = findViewById(R.id.btn_more);
        mLineAboveIcon = findViewById(R.id.line_above_icon);
        mLineBelowIcon = findViewById(R.id.line_below_icon);
    }

    /**
     * The button branch skips bindDetailText and setTextColor, so that row's detail text and
     * colors are left as they were before.
     */
    public void bind(DetailEntry entry, ExpressInfo expressInfo) {
        if (entry.isLast() && !"JDKD".equals(expressInfo.getCompanyCode())) {
            setViewVisibility(true);
            bindTimeText(entry);
            bindIcon(entry);

            mButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpressIntentUtils.gotoKuaidi100ExpressPage(mContext, expressInfo.getUri(),
                                                                expressInfo.getOrderNumber());
                }
            });
        } else {
            setViewVisibility(false);
            bindDetailText(entry);
            bindTimeText(entry);
            bindIcon(entry);

            // Only the first entry gets full black text. Every other entry in the text branch gets
            // the 40% variant.
            if (entry.isFirst()) {
                setTextColor(getResources().getColor(R.color.app_black));
            } else {
                setTextColor(getResources().getColor(R.color.app_black_40));
            }
        }
    }

    /**
     * The date and time use INVISIBLE rather than GONE, so they keep their space in the button
     * row, while the detail text collapses completely.
     */
    private void setViewVisibility(boolean showButton) {
        mDateTimeView.setVisibility(showButton ? INVISIBLE : VISIBLE);
        mDetailView.setVisibility(showButton ? GONE : VISIBLE);
        mButton.setVisibility(showButton ? VISIBLE : GONE);
    }

    private void setTextColor(int color) {
        mDateView.setTextColor(color);
        mTimeView.setTextColor(color);
        mDetailView.setTextColor(color);
    }

    /**
     * The formatted time is split on spaces, and the first part goes to the date view. For
     * example, "A B" shows "A" as the date and "B" as the time, and anything after a second space
     * is dropped.
     */
    private void bindTimeText(DetailEntry entry) {
        long mills = TimeUtils.getMillsFromTime(entry.getTime());
        String formattedTime = DateUtil.getFormattedTime(mills);

        String[] strings = formattedTime.split(" ");

        if (strings.length > 1) {
            mDateView.setText(strings[0]);
            mTimeView.setText(strings[1]);
        } else {
            mDateView.setText(formattedTime);
        }
    }

    /**
     * The head drawable marks the first entry and the normal drawable marks every other entry. The
     * line above is hidden on the first entry and the line below is hidden on the last, so a
     * single-entry list shows neither line.
     */
    private void bindIcon(DetailEntry entry) {
        if (entry.isFirst() && entry.isLast()) {
            mIconView.setBackgroundResource(R.drawable.app_express_detail_node_head);
            mLineAboveIcon.setVisibility(INVISIBLE);
            mLineBelowIcon.setVisibility(INVISIBLE);
        } else if (entry.isFirst()) {
            mIconView.setBackgroundResource(R.drawable.app_express_detail_node_head);
            mLineAboveIcon.setVisibility(INVISIBLE);
            mLineBelowIcon.setVisibility(VISIBLE);
        } else if (entry.isLast()) {
            mIconView.setBackgroundResource(R.drawable.app_express_detail_node_normal);
            mLineAboveIcon.setVisibility(VISIBLE);
            mLineBelowIcon.setVisibility(INVISIBLE);
        } else {
            mIconView.setBackgroundResource(R.drawable.app_express_detail_node_normal);
            mLineAboveIcon.setVisibility(VISIBLE);
            mLineBelowIcon.setVisibility(VISIBLE);
        }
    }

    private void bindDetailText(DetailEntry entry) {
        String detailStr = entry.getDesc();
        // An empty description returns before setText, so the view keeps whatever text it already
        // had.
        if (TextUtils.isEmpty(detailStr)) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(detailStr);

        Matcher matcher = PHONE_NUMBER_PATTERN.matcher(detailStr);
        // Each match gets its own span over exactly [start, end). The span captures that match's
        // string, so tapping a number dials the number that was tapped.
        while (matcher.find()) {
            String phoneNumStr = matcher.group();
            ssb.setSpan(new UrlSpan(new UrlSpan.UrlSpanOnClickListener() {
                @Override
                public void onClick() {
                    showCallPhoneDialog(mContext, phoneNumStr);
                }
            }), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mDetailView.setText(ssb);
        // Without LinkMovementMethod, taps on a ClickableSpan are not delivered to onClick.
        mDetailView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A ClickableSpan that draws as underlined blue text and forwards taps to a listener without
     * arguments. A null listener makes taps do nothing.
     */
    public static class UrlSpan extends ClickableSpan {

        private UrlSpanOnClickListener mOnClickListener;

        public UrlSpan(UrlSpanOnClickListener listener) {
            mOnClickListener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(Color.BLUE);
        }

        @Override
        public void onClick(View widget) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick();
            }
        }

        public interface UrlSpanOnClickListener {
            void onClick();
        }
    }

    /**
     * Shows a dialog titled with the number. The positive button starts CALL_PRIVILEGED with a
     * tel: URI through Util.startActivity, and the negative button has no listener, so it only
     * dismisses the dialog.
     */
    public static void showCallPhoneDialog(Context context, String number) {
        new AlertDialog.Builder(context)
                .setTitle(number)
                .setPositiveButton(com.miui.personalassistant.R.string.call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:" + number));
                        Util.startActivity(context, intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
