package com.miui.personalassistant.payment.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.personalassistant.payment.utils.MethodHelper;

/**
 * The record editor's payment method: shows the method's description and keeps its code.
 */
public class MethodView extends TextView {
    private int mMethodCode;
    private String mMethodDesc;

    public MethodView(Context context) {
        this(context, null);
    }

    public MethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditable(false);
    }

    public void setEditable(boolean editable) {
        setEnabled(editable);
        setClickable(editable);
    }

    public void setDefaultPaymentMethod() {
        setPaymentMethod(MethodHelper.getDefaultMethod(), MethodHelper.getDefaultMethodDesc(getContext()));
    }

    public void setPaymentMethod(int methodCode, String methodDesc) {
        mMethodCode = methodCode;
        mMethodDesc = methodDesc;
        setText(methodDesc);
    }

    public int getMethodCode() {
        return mMethodCode;
    }

    public String getMethodDesc() {
        return mMethodDesc;
    }
}
