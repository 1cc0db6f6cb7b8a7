/*
 * Receives the result of an AccountManager login or password-confirm request and reports the
 * outcome to a listener that is held weakly. Success means the returned bundle carried no intent.
 * Otherwise the intent is passed on so the caller can launch it.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Intent
import android.os.Bundle
import com.miui.personalassistant.service.zalneza.common.util.callback.ResultCallback
import com.miui.personalassistant.utils.AppLog
import java.io.IOException
import java.lang.ref.WeakReference

class LoginResultCallback(private val listenerRef: WeakReference<ResultCallback>) :
    AccountManagerCallback<Bundle> {
    override fun run(future: AccountManagerFuture<Bundle>) {
        // A cancelled future gets no callback at all.
        if (future.isCancelled) {
            return
        }
        try {
            // Each of the three caught exceptions is logged and ends the call, and the listener is
            // not told.
            val result = future.result
            val intent = result.getParcelable<Intent>("intent")
            AppLog.info(
                "ZalneZa_Utils", "startMiLoginOrConfirmPwd login callback = " + (intent == null)
            )
            // If the listener has already been garbage collected, the result is dropped.
            listenerRef.get()?.onResult(intent == null, intent)
        } catch (e: OperationCanceledException) {
            AppLog.errorWithException("ZalneZa_Utils", "OperationCanceledException", e)
        } catch (e: IOException) {
            AppLog.errorWithException("ZalneZa_Utils", "OperationCanceledException", e)
        } catch (e: AuthenticatorException) {
            AppLog.errorWithException("ZalneZa_Utils", "OperationCanceledException", e)
        }
    }
}
