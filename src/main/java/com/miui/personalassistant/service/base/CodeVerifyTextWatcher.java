/*
 * Validates a CodeVerifyView's input after each change. inputMode 0 checks for a phone number, and
 * any other value checks for a verification code. A valid value shows enableButton, hides
 * disableButton and stores the value on the view. An invalid value calls the view's
 * showDisableButton. The before and on callbacks only log.
 */
package com.miui.personalassistant.service.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.miui.personalassistant.service.express.util.RegexUtils;
import com.miui.personalassistant.utils.AppLogger;

public final class CodeVerifyTextWatcher implements TextWatcher {

    public final CodeVerifyView view;

    public CodeVerifyTextWatcher(CodeVerifyView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        AppLogger.logVerbose("CodeVerifyView", "beforeTextChanged: " + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppLogger.logVerbose("CodeVerifyView", "onTextChanged: " + s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        AppLogger.logDebug("CodeVerifyView", "afterTextChanged: " + s.toString());
        if (view.inputMode == 0) {
            // 手机号
            if (RegexUtils.isPhoneNumber(value)) {
                // 有效
                if (null != view.enableButton) {
                    view.enableButton.setVisibility(View.VISIBLE);
                }
                if (null != view.disableButton) {
                    view.disableButton.setVisibility(View.GONE);
                }
                // inputPhoneNumber is written only when the text passes the phone check, never
                // from the invalid branch.
                view.inputPhoneNumber = value;
            } else {
                view.showDisableButton();
            }
        } else {
            // 验证码
            if (RegexUtils.isVerifyCode(value)) {
                // 有效
                if (null != view.enableButton) {
                    view.enableButton.setVisibility(View.VISIBLE);
                }
                if (null != view.disableButton) {
                    view.disableButton.setVisibility(View.GONE);
                }
                // verifyCode, like the phone number, is stored only for input that passes the code
                // check.
                view.verifyCode = value;
                // Only code mode relabels the enabled button, using the platform OK string; the
                // phone branch leaves its label as it is.
                view.enableButton.setText(android.R.string.ok);
            } else {
                view.showDisableButton();
            }
        }

    }
}
