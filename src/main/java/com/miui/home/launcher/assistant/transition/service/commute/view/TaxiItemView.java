/*
 * Selectable card for one taxi type, with a checkbox and a price. A tap on the card or on the
 * checkbox flips the checkbox, and its listener restyles the card and notifies the registered
 * OnCheckListener. setPrice switches between a meter label and an amount with a currency mark,
 * restoring the size, padding and typeface the layout gave the price.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.internal.R;
import com.miui.personalassistant.util.TypefaceHelper;

public class TaxiItemView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private TextView mTaxiType;

    private CheckBox mCheckBox;

    private TextView mPriceView;

    /**
     * The price style from the layout, captured in onFinishInflate so setPrice can restore it
     * after showing the meter label.
     */
    private float mPriceTextSize;

    private int[] mPricePadding;

    private Typeface mPriceTypeface;

    private Resources mRs;

    private OnCheckListener mOnCheckListener;

    public TaxiItemView(Context context) {
        this(context, null);
    }

    public TaxiItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaxiItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRs = getResources();
        // The whole card is a click target, so a tap anywhere on it toggles the checkbox.
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.app_item_view_taxi, this);
        mTaxiType = (TextView)findViewById(R.id.taxi_type);
        mCheckBox = (CheckBox)findViewById(R.id.taxi_checkbox);
        mCheckBox.setOnCheckedChangeListener(this);
        mPriceView = (TextView)findViewById(R.id.taxi_price);
        mPriceTextSize = mPriceView.getTextSize();
        mPricePadding = new int[] {mPriceView.getPaddingLeft(), mPriceView.getPaddingTop(),
                mPriceView.getPaddingRight(), mPriceView.getPaddingBottom()};
        mPriceTypeface = mPriceView.getTypeface();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mOnCheckListener != null) {
            mOnCheckListener.onCheck(this, isChecked);
        }

        if (isChecked) {
            check();
        } else {
            unCheck();
        }
    }

    public void setTaxiType(String taxiType) {
        mTaxiType.setText(taxiType);
    }

    public void setPrice(int price) {
        Resources rs = getResources();
        // Zero or a negative price shows the meter text. Each branch sets size, padding and
        // typeface, so a reused item does not keep what the other branch set.
        if (price <= 0) {
            mPriceView.setText(R.string.app_commute_run_the_meter);
            mPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    rs.getDimensionPixelSize(R.dimen.sp_16));
            mPriceView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dp_5));
            mPriceView.setTypeface(mPriceTypeface);
        } else {
            SpannableString spanString = new SpannableString("\uFFE5" + price);
            // E.g. price 25 gives a three-character text, and the span over 0 to 1 shrinks only
            // the leading sign to dimen_sp_10.
            spanString.setSpan(new AbsoluteSizeSpan(rs.getDimensionPixelSize(R.dimen.dimen_sp_10)),0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mPriceView.setText(spanString);
            mPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPriceTextSize);
            mPriceView.setPadding(mPricePadding[0], mPricePadding[1], mPricePadding[2], mPricePadding[3]);
            mPriceView.setTypeface(TypefaceHelper.getInstance().getTypeface(TypefaceHelper.TYPE_70));
        }
    }

    /**
     * Calling this directly on an unchecked item also fires onCheckedChanged, which notifies the
     * listener and styles the card again.
     */
    public void check() {
        setBackgroundResource(R.drawable.app_shape_taxi_card_view_check);

        int checkColor = mRs.getColor(R.color.app_commute_text);
        mTaxiType.setTextColor(checkColor);
        mPriceView.setTextColor(checkColor);
        mCheckBox.setChecked(true);
    }

    public void unCheck() {
        setBackgroundResource(R.drawable.app_shape_taxi_card_view_uncheck);
        mTaxiType.setTextColor(mRs.getColor(R.color.app_template_title_txt_alpha_40));
        mPriceView.setTextColor(mRs.getColor(R.color.app_template_title_txt_alpha_60));
        mCheckBox.setChecked(false);
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.mOnCheckListener = onCheckListener;
    }

    @Override
    public void onClick(View v) {
        if (mCheckBox.isChecked()) {
            unCheck();
        } else {
            check();
        }
    }

    /**
     * Called on each real change of the checkbox state, with the item and its new state.
     */
    public interface OnCheckListener {
        void onCheck(TaxiItemView taxiItemView, boolean isChecked);
    }
}
