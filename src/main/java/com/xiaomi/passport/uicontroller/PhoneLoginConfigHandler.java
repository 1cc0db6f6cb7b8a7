/*
 * Receives the finished task that fetches the phone-login configuration. On success it passes the
 * LoginPreference to the phone-number callback. On failure it unwraps the ExecutionException and
 * maps the cause in order: an invalid phone number gives a fixed string, a server error carrying
 * pass-through info gives a dialog, and anything else gives a message chosen through
 * PhoneLoginController.toErrorCode.
 */
package com.xiaomi.passport.uicontroller;

import android.app.Activity;

import com.miui.personalassistant.R;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneNumException;
import com.xiaomi.accountsdk.account.serverpassthrougherror.data.PassThroughErrorInfo;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.data.LoginPreference;
import com.xiaomi.passport.ui.page.InputPhoneNumberFragment;

import device.info.ErrorMessages;
import passthrough.ErrorDialogs;

import java.util.concurrent.ExecutionException;

public final class PhoneLoginConfigHandler extends CallbackFutureTask.ResultCallback<LoginPreference> {

	public final InputPhoneNumberFragment.PhoneNumberCallback callback;

	public PhoneLoginConfigHandler(InputPhoneNumberFragment.PhoneNumberCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onResult(CallbackFutureTask<LoginPreference> task) {
		InputPhoneNumberFragment.PhoneNumberCallback callback = this.callback;

		try {
			// Any failure thrown inside the task comes out of get() wrapped in ExecutionException,
			// and is sorted by its cause below.
			callback.onSuccess(task.get());
		} catch (InterruptedException e) {
			AccountLogger.logThrowable("PhoneLoginController",
					"getPhoneLoginConfigOnLine", e);
			// An interrupted wait has no cause to classify, so the generic unknown code is used.
			PhoneLoginController.ErrorCode errCode = PhoneLoginController.ErrorCode.ERROR_UNKNOWN;
			e.getMessage();
			callback.showError(ErrorMessages.getMessage(callback.context, errCode));
		} catch (ExecutionException e) {
			AccountLogger.logThrowable("PhoneLoginController",
					"getPhoneLoginConfigOnLine", e);
			Throwable cause = e.getCause();
			if (cause instanceof InvalidPhoneNumException) {
				callback.showError(callback.context.getString(R.string.passport_error_phone));
			} else {
				// The code is computed once here and shared by each of the non-phone branches
				// below, including the fallback inside the dialog path.
				PhoneLoginController.ErrorCode errCode = PhoneLoginController.toErrorCode(cause);
				if (cause instanceof InvalidResponseException) {
					InvalidResponseException e2 = (InvalidResponseException) cause;
					PassThroughErrorInfo errorInfo = e2.getServerError();
					if (errorInfo != null) {
						e.getMessage();
						InputPhoneNumberFragment fragment = callback.fragment;
						// If the fragment is no longer attached, nothing is shown for this error.
						// Otherwise the progress dialog is closed first. The pass-through dialog
						// needs an Activity; any other context falls back to the mapped message.
						if (fragment.isAttached()) {
							fragment.progressDialog.dismiss();
							if (callback.context instanceof Activity) {
								Activity activity = (Activity) callback.context;
								ErrorDialogs.show(activity, errorInfo, null);
							} else {
								callback.showError(ErrorMessages.getMessage(callback.context, errCode));
							}
						}
					} else {
						e.getMessage();
						callback.showError(ErrorMessages.getMessage(callback.context, errCode));
					}
				} else {
					e.getMessage();
					callback.showError(ErrorMessages.getMessage(callback.context, errCode));
				}
			}
		}
	}
}
