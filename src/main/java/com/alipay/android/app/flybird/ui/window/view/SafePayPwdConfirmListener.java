package com.alipay.android.app.flybird.ui.window.view;

import com.alipay.android.app.safepaybase.UserConfirmListener;

/**
 * 支付密码输入安全键盘的监听器
 */
public class SafePayPwdConfirmListener implements UserConfirmListener {
    FlybirdLocalViewNoPwdPasswordPage mPwdPage;

    public SafePayPwdConfirmListener(FlybirdLocalViewNoPwdPasswordPage wdPage) {
        this.mPwdPage = wdPage;
        if (mPwdPage == null) {
            onUserConfirm("");
        }
    }

    @Override
    public void onUserConfirm(String string) {
        // Every confirmation triggers submit when a page is set; the confirmed string is not used.
        if (mPwdPage != null) {
            mPwdPage.doSubmit();
        }
    }

}
