/*
 * Handles the completed query of a phone number's registration info for the verify-code login
 * page. A successful result reaches onSuccess whatever its registration status. A failure is
 * unwrapped from ExecutionException and mapped by cause type to one of four outcomes: an
 * invalid-ticket string, an invalid-phone string, a server pass-through dialog, or a message
 * derived from the controller's error code.
 */
package com.xiaomi.passport.uicontroller;

import android.app.Activity;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.StatusBarVisibilityUtils;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneNumException;
import com.xiaomi.accountsdk.account.exception.InvalidVerifyCodeException;
import com.xiaomi.accountsdk.account.serverpassthrougherror.data.PassThroughErrorInfo;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.ui.page.VerifyCodeLoginFragment;

import device.info.ErrorMessages;
import passthrough.ErrorDialogs;

import java.util.concurrent.ExecutionException;

public final class QueryPhoneInfoHandler extends CallbackFutureTask.ResultCallback<RegisterUserInfo> {

	public final VerifyCodeLoginFragment.VerifyCodeCallback callback;

	public QueryPhoneInfoHandler(VerifyCodeLoginFragment.VerifyCodeCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onResult(CallbackFutureTask<RegisterUserInfo> task) {
		VerifyCodeLoginFragment.VerifyCodeCallback callback = this.callback;
		try {
			// get() either returns the user info or rethrows the task's failure wrapped in
			// ExecutionException.
			RegisterUserInfo userInfo = task.get();
			RegisterUserInfo.RegisterStatus status = userInfo.status;
			// Each branch, including one for a status not named here, passes the same info to
			// onSuccess, so interpreting the status is left to the callback.
			if (status == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED) {
				callback.onSuccess(userInfo);
			} else if (status == RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED) {
				callback.onSuccess(userInfo);
			} else {
				callback.onSuccess(userInfo);
			}
		} catch (InterruptedException e) {
			AccountLogger.logThrowable("PhoneLoginController",
					"query user phone info", e);
			// An interruption has no cause to inspect, so it maps straight to the unknown error
			// code.
			PhoneLoginController.ErrorCode errCode = PhoneLoginController.ErrorCode.ERROR_UNKNOWN;
			e.getMessage();
			callback.showError(ErrorMessages.getMessage(callback.context, errCode));
		} catch (ExecutionException e) {
			AccountLogger.logThrowable("PhoneLoginController",
					"query user phone info", e);
			Throwable cause = e.getCause();
			// The first matching cause type decides the message. Only an InvalidResponseException
			// can bring server pass-through info.
			if (cause instanceof InvalidVerifyCodeException) {
				callback.showError(callback.context.getString(R.string.passport_error_ticket_invalid));
			} else if (cause instanceof InvalidPhoneNumException) {
				callback.showError(callback.context.getString(R.string.passport_error_phone));
			} else if (cause instanceof InvalidResponseException) {
				PhoneLoginController.ErrorCode errCode = PhoneLoginController.toErrorCode(cause);
				PassThroughErrorInfo errInfo = ((InvalidResponseException) cause).getServerError();
				if (errInfo != null) {
					VerifyCodeLoginFragment fragment = callback.fragment;
					// When the fragment has detached, this error produces nothing. Otherwise the
					// server message and the locally mapped message are handed to setLogTag, and
					// the progress dialog is closed. After that, an Activity context shows the
					// pass-through dialog, and any other context falls back to the mapped text.
					if (fragment.isAttached()) {
						StatusBarVisibilityUtils.setLogTag(new String[] {
								errInfo.message, ErrorMessages.getMessage(callback.context, errCode)});
						fragment.progressDialog.dismiss();
						if (callback.context instanceof Activity) {
							Activity activity = (Activity) callback.context;
							ErrorDialogs.show(activity, errInfo, null);
						} else {
							callback.showError(ErrorMessages.getMessage(callback.context, errCode));
						}
					}
				} else {
					e.getMessage();
					callback.showError(ErrorMessages.getMessage(callback.context, errCode));
				}
			} else {
				// Every remaining cause is mapped through PhoneLoginController.toErrorCode to a
				// generic localized message.
				PhoneLoginController.ErrorCode errCode = PhoneLoginController.toErrorCode(cause);
				e.getMessage();
				callback.showError(ErrorMessages.getMessage(callback.context, errCode));
			}
		}
	}
}
