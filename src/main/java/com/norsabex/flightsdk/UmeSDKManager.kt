/*
 * Wraps the NorsaBex SDK in a single process-wide object. init stores the application and the
 * optional ExternalElementProvider, starts the SDK, and then raises isUmeInit. All four later
 * calls check that flag first. startUmeAuth simply returns when the flag is false, while the bind,
 * status and unbind calls report false to their callback. Those three forward to the SDK with a
 * UmeRequestListener and turn each success or error into one Boolean for the caller's optional
 * callback.
 */
package com.norsabex.flightsdk

import android.app.Application
import android.content.Context
import android.util.Log

import com.norsabex.android.sdk.net.UmeRequestListener
import com.norsabex.android.sdk.net.NorsaBex
import com.norsabex.android.sdk.net.entity.s2c.MobileBindingStatus
import com.norsabex.android.sdk.net.entity.s2c.MobileUnbindingResult
import com.norsabex.android.sdk.net.entity.s2c.S2cUserBind

import java.util.concurrent.atomic.AtomicBoolean

object UmeSDKManager {
    private val TAG = "Travel.UmeSDKManager"

    var application: Application? = null
        private set

    var externalElementProvider: ExternalElementProvider? = null
        private set

    /**
     * Volatile, so a read on another thread sees the value init wrote. It stays false until
     * NorsaBex.init has returned, and nothing in this object resets it.
     */
    @Volatile
    var isUmeInit: Boolean = false
        private set

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    var umeDataRefreshInterval = 60 * 60 * 1000L

    /** 用户是否接收过ume方推送 */
    var isReceiveUserUmeDataChangePush = AtomicBoolean(false)

    /**
     * 注册UME
     */
    fun init(
        application: Application,
        umeAppId: String,
        androidId: String,
        umeSdkEnv: String,
        externalElementProvider: ExternalElementProvider? = null,
    ) {
        // Assigned before NorsaBex.init, so if the SDK call throws, application is already stored
        // but isUmeInit stays false.
        this.application = application

        NorsaBex.init(application, false, umeAppId, androidId, umeSdkEnv)
        this.externalElementProvider = externalElementProvider
        // Set last, so the guards in the other methods pass only after the SDK has started and the
        // provider has been stored.
        this.isUmeInit = true
    }

    /**
     * UME开始认证
     */
    fun startUmeAuth(
        context: Context,
        backScheme: String,
        appId: String,
    ) {
        // Without init this returns silently, with no log and no callback.
        if (!isUmeInit) return

        // The SDK takes appId before backScheme, the reverse of this method's parameter order.
        NorsaBex.startUmeAuthByScheme(context, appId, backScheme)
    }


    /**
     * 获取用户在Ume中的绑定数据
     */
    fun doUmeUserBind(
        authCode: String,
        appId: String,
        mobileSource: String,
        androidId: String,
        actionAfterBind: ((Boolean) -> Unit)? = null,
    ) {
        // Each early exit still invokes the callback with false, so the caller hears back even
        // when the SDK was never started.
        if (!isUmeInit) {
            Log.e(TAG, "doUmeUserBind failed: isUmeInit = false")
            actionAfterBind?.invoke(false)
            return
        }

        Log.i(TAG, "start NorsaBex.doUmeUserBind.")

        try {
            // androidId is passed before mobileSource, swapped relative to this method's own
            // parameters.
            NorsaBex.doUserBind(
                authCode,
                appId,
                androidId,
                mobileSource,
                object : UmeRequestListener<S2cUserBind> {
                    override fun onRequestSuccess(response: S2cUserBind?) {
                        // A null response counts as not bound, since null ?: false gives false.
                        val isBindResult: Boolean = response?.isBindResult ?: false
                        if (response == null) {
                            Log.e(
                                TAG,
                                "doUmeUserBind -> onRequestSuccess but response is null !"
                            )
                        } else {
                            Log.i(
                                TAG,
                                "doUmeUserBind -> onRequestSuccess isBind ${response.isBindResult}"
                            )
                        }

                        // Reached for null and non-null responses alike, so each success ends in
                        // one callback with the computed value.
                        actionAfterBind?.invoke(isBindResult)
                    }

                    override fun onRequestError(msg: String?, error: Long) {
                        Log.e(TAG, "doUmeUserBind -> onRequestError -> msg: $msg, code: $error")
                        actionAfterBind?.invoke(false)
                    }
                }
            )
        } catch (e: Exception) {
            // Catches exceptions thrown out of the doUserBind call itself and reports them as a
            // failed bind.
            Log.e(TAG, "NorsaBex.doUmeUserBind err", e)
            actionAfterBind?.invoke(false)
        }
    }

    /**
     * 查询用户UME绑定信息
     */
    fun queryUmeUserBindStatus(
        mobileSource: String,
        androidId: String,
        actionAfterBindStatusCheck: ((Boolean) -> Unit)? = null
    ) {
        if (!isUmeInit) {
            Log.e(TAG, "queryUmeUserBindStatus failed: isUmeInit = false")
            actionAfterBindStatusCheck?.invoke(false)
            return
        }

        Log.i(TAG, "start NorsaBex.queryUmeUserBindStatus.")

        // Unlike doUmeUserBind there is no try/catch here, so an exception thrown by
        // queryUserBindStatus reaches the caller and the callback is not run.
        NorsaBex.queryUserBindStatus(
            androidId,
            mobileSource,
            object : UmeRequestListener<MobileBindingStatus> {
                override fun onRequestSuccess(response: MobileBindingStatus?) {
                    // Same rule as the bind call: a null response or a null isResult gives false.
                    val isBindResult: Boolean = response?.isResult ?: false
                    if (response == null) {
                        Log.e(
                            TAG,
                            "queryUmeUserBindStatus -> onRequestSuccess but response is null !"
                        )
                    } else {
                        Log.i(TAG, "queryUmeUserBindStatus -> onRequestSuccess isBind ${isBindResult}")
                    }

                    actionAfterBindStatusCheck?.invoke(isBindResult)
                }

                override fun onRequestError(msg: String?, error: Long) {
                    Log.e(TAG, "queryUmeUserBindStatus -> onRequestError -> msg: $msg, code: $error")
                    actionAfterBindStatusCheck?.invoke(false)
                }
            }
        )
    }

    /**
     * Ume数据解绑
     */
    fun umeUserUnBind(mobileSource: String, androidId: String, actionAfterUserUnBind: ((Boolean) -> Unit)? = null) {
        if (!isUmeInit) {
            Log.e(TAG, "umeUserUnBind failed: isUmeInit = false")
            actionAfterUserUnBind?.invoke(false)
            return
        }

        Log.i(TAG, "start NorsaBex.umeUserUnBind.")

        // androidId again goes before mobileSource, matching the other SDK calls.
        NorsaBex.doUserUnbind(androidId, mobileSource, object : UmeRequestListener<MobileUnbindingResult> {
            // response?.result == 0 is false for a null response, because null == 0 is false. A
            // result of 0 gives true and any other value gives false.
            override fun onRequestSuccess(response: MobileUnbindingResult?) {
                // 数据返回0表示成功
                val isUnBindResult: Boolean = response?.result == 0
                if (response == null) {
                    Log.e(
                        TAG,
                        "umeUserUnBind -> onRequestSuccess but response is null !"
                    )
                } else {
                    Log.i(TAG, "umeUserUnBind -> onRequestSuccess isUnBind ${isUnBindResult}")
                }

                actionAfterUserUnBind?.invoke(isUnBindResult)
            }

            override fun onRequestError(msg: String?, error: Long) {
                Log.e(TAG, "umeUserUnBind -> onRequestError -> msg: $msg, code: $error")
                actionAfterUserUnBind?.invoke(false)
            }
        })
    }
}
