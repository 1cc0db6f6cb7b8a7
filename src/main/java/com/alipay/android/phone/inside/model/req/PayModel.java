/*
 * Request model for a payment string and an out-trade flag. toBundle stores them under the keys
 * isOutTrade and payStr, and leaves payStr out while it is null.
 */
package com.alipay.android.phone.inside.model.req;

public class PayModel extends BaseModel {

    private boolean isOutTrade;
    private String  payStr;

    public void setOutTrade(boolean outTrade) {
        isOutTrade = outTrade;
    }

    public boolean isOutTrade() {
        return isOutTrade;
    }

    public void setPayStr(String payStr) {
        this.payStr = payStr;
    }

    public String getPayStr() {
        return payStr;
    }
}
