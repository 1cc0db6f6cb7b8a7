/*
 * Serializable holder for a payment result, mostly as strings, with a nested extra-guide object
 * that carries its own action, detail and minimum version code.
 */
package com.miui.personalassistant.model;

import java.io.Serializable;

public class AlipayPayResult implements Serializable {
    private static final long serialVersionUID = -7996893838630091654L;
    public String ad;
    public String guideAction;
    public String guideDetail;
    public AlipayExtraMoney extGuide;
    public String originAmount;
    public String osFeeText;
    public String payCode;
    public String paySuccessDate;
    public String realAmount;
    public String rateText;
    public String shopName;
    public String totalDiscAmount;

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * AlipayPayResult.
     */
    public class AlipayExtraMoney implements Serializable {
        private static final long serialVersionUID = -7996893294630091654L;
        public String guideAction;
        public String guideDetail;
        public String minVersionCode;
    }
}
