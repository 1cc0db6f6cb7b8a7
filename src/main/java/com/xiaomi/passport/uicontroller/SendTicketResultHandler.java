/*
 * Turns the finished send-login-ticket task into calls on a PhoneTicketCallback. Success passes
 * the verification-code length. A server captcha demand passes the captcha URL. An expired token,
 * the SMS limit and an invalid phone each get a fixed string. Everything else gets a message or a
 * server error derived from PhoneLoginController.toErrorCode.
 */
package com.xiaomi.passport.uicontroller;

import com.miui.personalassistant.R;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneNumException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.ReachLimitException;
import com.xiaomi.accountsdk.account.exception.TokenExpiredException;
import com.xiaomi.accountsdk.account.serverpassthrougherror.data.PassThroughErrorInfo;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLogger;

import device.info.ErrorMessages;
import phoneticket.PhoneTicketCallback;

import java.util.concurrent.ExecutionException;

public final class SendTicketResultHandler extends CallbackFutureTask.ResultCallback<Integer> {

	public final PhoneTicketCallback callback;

	public SendTicketResultHandler(PhoneTicketCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onResult(CallbackFutureTask<Integer> task) {
		PhoneTicketCallback callback = this.callback;
		try {
			// The length comes from SendTicketTask. For example, a reply with vCodeLen 6 gives 6,
			// and a reply that omits it gives 0.
			int vCodeLen = task.get().intValue();
			callback.onTicketSent(vCodeLen);
		} catch (InterruptedException e) {
			AccountLogger.logThrowable("PhoneLoginController",
					"sendPhoneLoginTicket", e);
			PhoneLoginController.ErrorCode errCode =
					PhoneLoginController.ErrorCode.ERROR_UNKNOWN;
			e.getMessage();
			callback.showError(ErrorMessages.getMessage(callback.context, errCode));
		} catch (ExecutionException e) {
			AccountLogger.logThrowable("PhoneLoginController",
					"sendPhoneLoginTicket", e);
			Throwable cause = e.getCause();
			// A captcha demand is not shown as an error; instead, the captcha URL is handed to the
			// callback.
			if (cause instanceof NeedCaptchaException) {
				NeedCaptchaException e2 = (NeedCaptchaException) cause;
				String captchaUrl = e2.getCaptchaUrl();
				e2.getCaptchaType();
				callback.onCaptchaRequired(captchaUrl);
			} else if (cause instanceof TokenExpiredException) {
				callback.showError(callback.context.getString(R.string.passport_error_token_expired));
			} else if (cause instanceof ReachLimitException) {
				callback.showError(callback.context.getString(R.string.passport_error_sms_limit));
			} else if (cause instanceof InvalidPhoneNumException) {
				callback.showError(callback.context.getString(R.string.passport_error_phone));
			} else {
				PhoneLoginController.ErrorCode errCode = PhoneLoginController.toErrorCode(cause);
				if (cause instanceof InvalidResponseException) {
					InvalidResponseException e2 = (InvalidResponseException) cause;
					PassThroughErrorInfo errorInfo = e2.getServerError();
					// With pass-through info, showServerError receives the error code, the
					// wrapper's message and the info together. Without it, only the plain mapped
					// message is shown.
					if (errorInfo != null) {
						callback.showServerError(errCode, e.getMessage(), errorInfo);
					} else {
						callback.showError(ErrorMessages.getMessage(callback.context, errCode));
					}
				} else {
					callback.showError(ErrorMessages.getMessage(callback.context, errCode));
				}
			}
		}
	}
}
