/*
 * Receives the outcome of an asynchronous account request and reports it to a weakly held
 * ResultCallback. A cancelled future is ignored. Otherwise the result Bundle is checked for an
 * "intent" entry, and the callback reports success only when that entry is absent, passing the
 * intent along. Failures while reading the result are logged and never reach the callback.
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

/**
 * Holds the callback weakly so a pending account request does not keep its owner alive; if it was
 * collected or is not a ResultCallback, the result is dropped.
 */
class AccountLoginCallback(private val callbackRef: WeakReference<*>) :
    AccountManagerCallback<Bundle> {
    override fun run(future: AccountManagerFuture<Bundle>) {
        if (future.isCancelled) {
            return
        }

        try {
            // AccountManager runs this callback after the request completes, so reading result
            // does not wait. It can still throw the three exceptions caught below.
            val result = future.result
            val intent = result.getParcelable<Intent>("intent")
            AppLog.debug("ZalneZa_Utils", "startMiLoginOrConfirmPwd login callback = ${intent == null}")
            val loginCallback = callbackRef.get() as? ResultCallback
            loginCallback?.onResult(intent == null, intent)
        } catch (e: OperationCanceledException) {
            AppLog.errorWithException("ZalneZa_Utils", "OperationCanceledException", e)
        } catch (e: IOException) {
            AppLog.errorWithException("ZalneZa_Utils", "OperationCanceledException", e)
        } catch (e: AuthenticatorException) {
            AppLog.errorWithException("ZalneZa_Utils", "OperationCanceledException", e)
        }
    }
}
