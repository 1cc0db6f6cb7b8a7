/*
 * Payment constants: a debug flag read once from PALog at class load, the package name and an
 * action string.
 */
package com.miui.personalassistant.payment;

import com.miui.personalassistant.config.PALog;

public class PaymentConstants {

    public static final boolean PRIVACY_DEBUG = PALog.isDebug();

    public static final String PKG_ASSISTANT = "com.miui.personalassistant";
    public static final String ACTION_RECORD_CHANGE = "payment.RECORD_CHANGE";
}
