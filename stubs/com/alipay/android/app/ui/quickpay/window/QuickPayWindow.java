// Stand-in for the payment UI SDK's quick-pay window (com.alipay.android.app.ui.quickpay.window.QuickPayWindow):
// the window a payment page opens its activities for; the tree reads nothing of it.
package com.alipay.android.app.ui.quickpay.window;

public class QuickPayWindow {
}
