/*
 * Delivers the outcome of a social-network login task to a SnsLoginCallback. On success it passes
 * the needTicket flag. On failure it passes an error code plus optional server pass-through info.
 * It shows no message itself, leaving presentation entirely to the callback.
 */
package com.xiaomi.passport.uicontroller;

import com.xiaomi.accountsdk.account.serverpassthrougherror.data.PassThroughErrorInfo;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLogger;

import snslogin.SnsLoginCallback;

import java.util.concurrent.ExecutionException;

public final class SnsLoginResultHandler extends CallbackFutureTask.ResultCallback<Boolean> {

	public final SnsLoginCallback callback;

	public SnsLoginResultHandler(SnsLoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onResult(CallbackFutureTask<Boolean> task) {
		SnsLoginCallback callback = this.callback;

		try {
			Boolean result = task.get();
			boolean needTicket = result.booleanValue();
			callback.onSuccess(needTicket);
		} catch (InterruptedException e) {
			AccountLogger.logThrowable("PhoneLoginController",
					"snsLogin", e);
			// An interruption reports the unknown code with no server info.
			callback.onError(PhoneLoginController.ErrorCode.ERROR_UNKNOWN, null);
		} catch (ExecutionException e) {
			AccountLogger.logThrowable("PhoneLoginController",
					"snsLogin", e);
			Throwable cause = e.getCause();
			PhoneLoginController.ErrorCode errCode = PhoneLoginController.toErrorCode(cause);
			// info stays null unless the cause is an InvalidResponseException. Even then it can be
			// null when the server sent no pass-through data.
			PassThroughErrorInfo info = null;
			if (cause instanceof InvalidResponseException) {
				InvalidResponseException e2 = (InvalidResponseException) cause;
				info = e2.getServerError();
			}
			callback.onError(errCode, info);
		}
	}
}
