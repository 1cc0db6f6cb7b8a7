package com.miui.personalassistant.payment.ui.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.payment.utils.NumberFormatUtil;

/**
 * The record editor's amount: the default currency's symbol before a number field. An empty or
 * unreadable field reads as 0.
 */
public class AmountView extends LinearLayout {
    private final EditText mAmountText;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView currency = new TextView(context);
        currency.setText(NumberFormatUtil.getCurrencySymbol(NumberFormatUtil.getDefaultCurrencyCode()));
        addView(currency);
        mAmountText = new EditText(context);
        mAmountText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(mAmountText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setEditable(false);
    }

    public void setEditable(boolean editable) {
        mAmountText.setEnabled(editable);
        mAmountText.setFocusable(editable);
        mAmountText.setFocusableInTouchMode(editable);
    }

    public void setAmount(double amount) {
        mAmountText.setText(NumberFormatUtil.getFormattedAmount(amount));
    }

    public double getAmount() {
        String text = mAmountText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return NumberFormatUtil.parseAmountString(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
