/*
 * Wraps the NorsaBex SDK behind one singleton that keeps the shared state. init must run first: it
 * stores the application, starts NorsaBex and TravelNotificationConstantUtil, and only then sets
 * isUmeInit. The query, bind, unbind and auth calls check that flag before they reach NorsaBex.
 * Query, bind and unbind each turn a NorsaBex listener outcome into one optional Boolean callback.
 * That callback gets false when the SDK is not initialised, when the request reports an error, or
 * when the response is null, so a caller sees only success or not. startUmeAuth instead returns
 * without any callback.
 */
package com.norsabex.flightsdk.external

import android.app.Application
import android.content.Context
import android.util.Log
import com.norsabex.android.sdk.net.UmeDiagnosticLog
import com.norsabex.android.sdk.net.UmeRequestListener
import com.norsabex.android.sdk.net.NorsaBex
import com.norsabex.android.sdk.net.entity.s2c.MobileBindingStatus
import com.norsabex.android.sdk.net.entity.s2c.MobileUnbindingResult
import com.norsabex.android.sdk.net.entity.s2c.S2cUserBind
import com.norsabex.flightsdk.external.util.TravelNotificationConstantUtil
import java.util.concurrent.atomic.AtomicBoolean

object UmeSDKManager {

    private const val TAG = "UmeSDK_UmeSDKManager"

    /**
     * Only init writes this, so it stays null until init has been called at least once.
     */
    var application: Application? = null
        private set

    /**
     * Assigned only after NorsaBex.init returns, so if that call throws, this keeps its earlier
     * value, which is null on a first call.
     */
    var externalElementProvider: ExternalElementProvider? = null
        private set

    // 是否已初始化
    @Volatile
    var isUmeInit: Boolean = false
        /**
         * Volatile, so a true written by init on one thread is seen by bind, query and auth calls
         * on other threads. Nothing shown ever sets it back to false, so a later failing init
         * leaves an earlier true in place.
         */
        private set

    // 是否收到用户ume数据变化通知
    var isReceiveUserUmeDataChangePush: AtomicBoolean = AtomicBoolean(false)

    // ume数据刷新间隔，单位为毫秒
    var umeDataRefreshInterval: Long = 1000 * 60 * 60

    /**
     *
     * 进行ume初始化
     *
     * @param application 业务app的application上下文对象
     * @param umeAppId ume的appId
     * @param oaid oaid
     * @param androidId androidId
     * @param openId openId
     * @param umeSdkEnv SDK环境变量
     * @param isTestEnv 是否预发
     * @param isLogEnabled 是否开启日志
     * @param externalElementProvider 外部元素提供者
     *
     */
    fun init(
            application: Application,
            umeAppId: String,
            oaid: String,
            androidId: String,
            openId: String,
            umeSdkEnv: String,
            isTestEnv: Boolean,
            isLogEnabled: Boolean,
            externalElementProvider: ExternalElementProvider? = null
    ) {
        // Each init step logs a short marker under one tag, so the last marker in the log shows
        // how far init got before it returned or threw.
        Log.i("tmfd-", "v1")
        Log.i("tmfd-", "i1")
        // The marker chosen depends on whether init already succeeded, which tells a repeat call
        // from a first one.
        Log.i("tmfd-", if (isUmeInit) "i2" else "i3")
        UmeDiagnosticLog.snapshot()
        try {
            // Assigned before NorsaBex.init, so it stays set even when initialisation throws.
            this.application = application
            Log.i("tmfd-", "i4")
            // Only appId, androidId and umeSdkEnv go to NorsaBex along with the application. oaid,
            // openId, isLogEnabled and isTestEnv go only to TravelNotificationConstantUtil below.
            NorsaBex.init(
                    application,
                    false,
                    umeAppId,
                    androidId,
                    umeSdkEnv
            )
            Log.i("tmfd-", "i5")
            this.externalElementProvider = externalElementProvider
            TravelNotificationConstantUtil.init(
                    oaid,
                    androidId,
                    openId,
                    isLogEnabled,
                    isTestEnv
            )
            // Set only after both NorsaBex.init and TravelNotificationConstantUtil.init return, so
            // the bind, unbind and query calls see a ready SDK or report false.
            isUmeInit = true
            Log.i("tmfd-", "i6")
        } catch (t: Throwable) {
            Log.i("tmfd-", "i7")
            UmeDiagnosticLog.failure(t)
            // Any Throwable is recorded and then rethrown, so the caller still sees the failure.
            // isUmeInit keeps its previous value.
            throw t
        }
    }

    /**
     * 查询用户绑定状态
     *
     * @param mobileSource 所属渠道
     * @param androidId androidId
     * @param actionAfterBindStatusCheck 查询到绑定状态后的回调闭包
     *
     */
    fun queryUmeUserBindStatus(
            mobileSource: String,
            androidId: String,
            actionAfterBindStatusCheck: ((Boolean) -> Unit)? = null
    ) {
        // When the SDK is not initialised, the callback runs at once on the calling thread with
        // false, and NorsaBex is never called.
        if (isUmeInit) {
            Log.i(TAG, "start NorsaBex.queryUmeUserBindStatus.")
            // NorsaBex takes androidId before mobileSource, the reverse of this method's
            // parameters.
            NorsaBex.queryUserBindStatus(
                    androidId,
                    mobileSource,
                    object : UmeRequestListener<MobileBindingStatus> {
                        // The message and code are only logged. The caller gets the same false as
                        // for an unbound user, so it cannot tell an error from "not bound".
                        override fun onRequestError(msg: String?, code: Long) {
                            Log.e(TAG, "queryUmeUserBindStatus -> onRequestError -> msg: $msg, code: $code")
                            actionAfterBindStatusCheck?.invoke(false)
                        }

                        override fun onRequestSuccess(response: MobileBindingStatus?) {
                            // True only for a non-null response whose isResult is true. A null
                            // response counts as not bound.
                            val isBind = response != null && response.isResult
                            if (response == null) {
                                Log.e(TAG, "queryUmeUserBindStatus -> onRequestSuccess but response is null !")
                            } else {
                                Log.i(TAG, "queryUmeUserBindStatus -> onRequestSuccess isBind $isBind")
                            }
                            // The callback is optional. When it is null, the status is only
                            // logged.
                            actionAfterBindStatusCheck?.invoke(isBind)
                        }
                    }
            )
        } else {
            Log.e(TAG, "queryUmeUserBindStatus failed: isUmeInit = false")
            actionAfterBindStatusCheck?.invoke(false)
        }
    }

    /**
     * 执行ume tag绑定
     *
     * @param authCode 授权码
     * @param appId appId
     * @param mobileSource 所属渠道
     * @param androidId androidId
     * @param actionAfterBind 绑定结束后的回调闭包
     *
     */
    fun doUmeUserBind(
            authCode: String,
            appId: String,
            mobileSource: String,
            androidId: String,
            actionAfterBind: ((Boolean) -> Unit)? = null
    ) {
        if (isUmeInit) {
            Log.i(TAG, "start NorsaBex.doUmeUserBind.")
            // Of the three requests, only bind is wrapped in a try, so an Exception thrown
            // synchronously by doUserBind becomes a false callback. Exceptions from the query and
            // unbind calls reach the caller.
            try {
                // The order here is authCode, appId, then androidId before mobileSource, which
                // differs from this method's parameter order.
                NorsaBex.doUserBind(
                        authCode,
                        appId,
                        androidId,
                        mobileSource,
                        object : UmeRequestListener<S2cUserBind> {
                            override fun onRequestError(msg: String?, code: Long) {
                                Log.e(TAG, "doUmeUserBind -> onRequestError -> msg: $msg, code: $code")
                                actionAfterBind?.invoke(false)
                            }

                            override fun onRequestSuccess(response: S2cUserBind?) {
                                // Built the same way as in the query: a null response or a false
                                // isBindResult both give false.
                                val isBind = response != null && response.isBindResult
                                if (response == null) {
                                    Log.e(TAG, "doUmeUserBind -> onRequestSuccess but response is null !")
                                } else {
                                    // This logs the raw flag, which equals isBind in this branch
                                    // because the response is non-null.
                                    Log.i(TAG, "doUmeUserBind -> onRequestSuccess isBind ${response.isBindResult}")
                                }
                                actionAfterBind?.invoke(isBind)
                            }
                        }
                )
            } catch (e: Exception) {
                // Only Exception is caught here, so an Error thrown by doUserBind still propagates
                // to the caller with no callback.
                Log.e(TAG, "NorsaBex.doUmeUserBind err", e)
                actionAfterBind?.invoke(false)
            }
        } else {
            Log.e(TAG, "doUmeUserBind failed: isUmeInit = false")
            actionAfterBind?.invoke(false)
        }
    }

    /**
     * 执行ume tag解绑
     *
     * @param mobileSource 所属渠道
     * @param androidId androidId
     * @param actionAfterUserUnBind 解绑结束后的回调闭包
     *
     */
    fun umeUserUnBind(
            mobileSource: String,
            androidId: String,
            actionAfterUserUnBind: ((Boolean) -> Unit)? = null
    ) {
        if (isUmeInit) {
            Log.i(TAG, "start NorsaBex.umeUserUnBind.")
            // androidId is passed before mobileSource, the reverse of this method's parameters.
            NorsaBex.doUserUnbind(
                    androidId,
                    mobileSource,
                    object : UmeRequestListener<MobileUnbindingResult> {
                        override fun onRequestError(msg: String?, code: Long) {
                            Log.e(TAG, "umeUserUnBind -> onRequestError -> msg: $msg, code: $code")
                            actionAfterUserUnBind?.invoke(false)
                        }

                        override fun onRequestSuccess(response: MobileUnbindingResult?) {
                            // Only a result of 0 counts as unbound. Any other value, for example
                            // 1, gives false, and so does a null response.
                            val isUnBind = (response != null && response.result == 0)
                            if (response == null) {
                                Log.e(TAG, "umeUserUnBind -> onRequestSuccess but response is null !")
                            } else {
                                Log.i(TAG, "umeUserUnBind -> onRequestSuccess isUnBind $isUnBind")
                            }
                            actionAfterUserUnBind?.invoke(isUnBind)
                        }
                    }
            )
        } else {
            Log.e(TAG, "umeUserUnBind failed: isUmeInit = false")
            actionAfterUserUnBind?.invoke(false)
        }
    }

    /**
     * 启动ume授权
     *
     * @param context 上下文对象
     * @param backScheme 期望返回的自定义协议名称
     * @param appId appId
     *
     */
    fun startUmeAuth(
            context: Context,
            backScheme: String,
            appId: String
    ) {
        // Unlike the other calls, this returns silently when the SDK is not initialised: there is
        // no log and no callback. appId is passed before backScheme, the reverse of this method's
        // parameters.
        if (isUmeInit) {
            NorsaBex.startUmeAuthByScheme(
                    context,
                    appId,
                    backScheme
            )
        }
    }

}
