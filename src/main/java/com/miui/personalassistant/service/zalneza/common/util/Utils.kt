/*
 * Groups helpers for icons, environment URLs, activity launches and account sign-in. Icon bitmaps
 * go from drawableToBitmap into scaleBitmap, which returns a bitmap of about 80 by 80 pixels. The
 * three URI launchers parse an intent: URI and pass it through restrictUriIntent before starting
 * it; that check strips the selector and URI grant flags and refuses a target that is not
 * exported. Sign-in runs from showXiaomiAccountDialog into startMiLoginOrConfirmPwd, which either
 * adds an account or, on a background coroutine, checks the stored one and asks for its
 * credentials when it is invalid. The dialog keeps its callback in a field because that path holds
 * it only weakly.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.activity.result.ActivityResultLauncher
import com.miui.personalassistant.R
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.util.NetworkConfigRegistry
import com.miui.personalassistant.network.util.NetworkParamsUtil
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.service.zalneza.common.util.callback.ResultCallback
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationActivity
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.XiaomiAccountUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import logging.ExceptionLogger
import miui.accounts.ExtraAccountManager
import miuix.appcompat.app.AlertDialog

/**
 * Stateless helpers for the ZalneZa feature. Activity launches here catch their own exceptions and
 * only log them.
 */
object Utils {
    private const val TAG = "ZalneZa_Utils"

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        return if (drawable is BitmapDrawable) {
            // A BitmapDrawable's own bitmap is scaled directly; for example 160 by 40 gives
            // factors 0.5 and 2, so the aspect ratio is not kept.
            val bbd = drawable.bitmap
            scaleBitmap(bbd)
        } else {
            // Any other drawable is painted into a new 80 by 80 ARGB canvas, stretched to its
            // bounds, so the scaleBitmap call that follows scales by 1.
            val bitmap = Bitmap.createBitmap(
                80,
                80, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            scaleBitmap(bitmap)
        }
    }

    @JvmStatic
    fun getEnvironmentBaseUrl(): String {
        // While the pa_local_server setting names a stand-in server, its host (and port) takes
        // the environment host's place, as for NetConstants and the hosts of NetworkConfigRegistry.
        NetworkConfigRegistry.localServer(PAApplication.instance)?.let {
            return "intent://" + it.substringAfter("://").trimEnd('/')
        }
        // A missing environment returns the same host as the else branch below.
        val environment = NetworkParamsUtil.getEnvironment() ?: return "intent://app.example"
        // Both staging values map to one host, and preview has its own.
        return when (environment) {
            "net_environment_preview" -> "intent://app-preview.example"
            "net_environment_staging4qa",
            "net_environment_staging" -> "intent://app-preview4test.example"
            else -> "intent://app.example"
        }
    }

    @JvmStatic
    fun scaleBitmap(bbd: Bitmap): Bitmap? {
        val oWidth = bbd.width
        val oHeight = bbd.height
        var newWidth = 80f
        var newHeight = 80f
        // The separate factor for each axis stretches any input to exactly 80 by 80, whatever its
        // original proportions.
        val sX = newWidth / oWidth
        val sY = newHeight / oHeight
        val matrix = Matrix()
        matrix.postScale(sX, sY)
        // Passing true filters the pixels while scaling, which smooths the result.
        return Bitmap.createBitmap(bbd, 0, 0, oWidth, oHeight, matrix, true)
    }

    @JvmStatic
    fun checkMiAccountLoginState(callback: DataCallback<Boolean>) {
        // The check runs on the IO scope, so onSuccess and onError are called on that background
        // thread and not on the caller's thread.
        CoroutineScopes.ioScope.launch {
            try {
                val isLogin = XiaomiAccountUtil.isValidMiAccount(PAApplication.instance)
                callback.onSuccess(isLogin)
            }catch (e: Exception) {
                // An exception with a null or empty message is reported as "exception msg empty",
                // so CallbackError always receives non-empty text.
                val errorMsg = if (e.message.isNullOrEmpty()) "exception msg empty" else e.message
                callback.onError(CallbackError(errorMsg ?: ""))
            }
        }
    }

    @JvmStatic
    fun startActivityWithFlags(context: Context, uri: String?) {
        try {
            // URI_INTENT_SCHEME parses the intent:...#Intent;... form. A null or malformed uri
            // throws and lands in the catch below, as does a failing startActivity.
            val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
            if (!restrictUriIntent(context, intent)) {
                return
            }

            // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP removes the
            // activities above an existing instance of the target in its task.
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            context.startActivity(intent)
        } catch (e: Exception) {
            ExceptionLogger.log("startActivityFlag Exception e:", e.message, TAG)
        }
    }

    @JvmStatic
    fun startUriActivityWithFlags(context: Context, uri: String?) {
        try {
            val rawIntent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)

            // This variant copies the parsed intent and then restricts and starts the copy, so the
            // launch flags are already set when the target is resolved.
            val newIntent = Intent(rawIntent).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            if (!restrictUriIntent(context, newIntent)) {
                return
            }
            context.startActivity(newIntent)
        }catch (e: Exception) {
            ExceptionLogger.log("startUriActivity Exception=", e.message, TAG)
        }

    }

    @JvmStatic
    fun startUriActivityNewTask(context: Context, uri: String?) {
        try {
            val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
            if (!restrictUriIntent(context, intent)) {
                return
            }
            // CLEAR_TASK together with NEW_TASK empties the target's task before the activity
            // starts, unlike the CLEAR_TOP used by the two methods above.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }catch (e: Exception) {
            ExceptionLogger.log("startUriActivity Exception=", e.message, TAG)
        }
    }

    /**
     * Changes the given intent in place and returns whether it may be started; every caller
     * returns without launching on false.
     */
    private fun restrictUriIntent(context: Context, intent: Intent): Boolean {
        // Clearing the selector makes resolution and the launch use the intent's own component and
        // data, not a selector carried in the URI.
        intent.selector = null
        // Grant flags parsed from the URI are dropped, so the launch hands on no URI read or write
        // permission.
        intent.removeFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        )
        // Resolution uses flags 0. When nothing resolves, target is null and true is returned, and
        // startActivity then fails inside the caller's catch.
        val target = context.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (target != null && !target.exported) {
            AppLog.info(TAG, "uri intent target not exported: ${target.name}")
            return false
        }
        return true
    }

    /**
     * Runs block up to maxRetries times in total and multiplies the wait by delayFactor after each
     * failure. Example: maxRetries 3, initialDelayMillis 100 and delayFactor 2 try once, wait 100
     * ms, try again, wait 200 ms, then try a third time and rethrow that exception. A maxRetries
     * of 1 or less allows a single attempt.
     */
    suspend fun <T> retryWithDelay(
        maxRetries: Int,
        initialDelayMillis: Long,
        delayFactor: Double,
        block: suspend () -> T
    ): T {
        var attempts = 0
        var delayMillis = initialDelayMillis
        while (true) {
            try {
                return block()
            } catch (e: Exception) {
                attempts++
                if (attempts >= maxRetries) {
                    throw e // Rethrow the last exception if max retries reached
                }
                AppLog.info(TAG, "retryWithDelay Attempt $attempts failed. Retrying in $delayMillis ms.")
                delay(delayMillis)
                // toLong truncates the product: 100 * 1.5 gives 150, but 5 * 1.5 = 7.5 gives 7.
                delayMillis = (delayMillis * delayFactor).toLong()
                AppLog.info(TAG, "retryWithDelay next delayMillis is $delayMillis ms.")
            }
        }
    }

    @JvmStatic
    fun startRecommendationActivity(context: Context,jumpFeature: String) {
        try {
            // NEW_TASK allows a non-Activity context to start the activity. The extras pass the
            // feature name and two true flags to RecommendationActivity.
            val intent = Intent(context, RecommendationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("jump_feature", jumpFeature)
            intent.putExtra("requestPermission", true)
            intent.putExtra("fromWidget", true)
            context.startActivity(intent)
        }catch (e: Exception) {
            ExceptionLogger.log("startUriActivity Exception=", e.message, TAG)
        }
    }


    /**
     * 检查当前账号状态，判断需要走登录或者二次输入密码
     */
    @JvmStatic
    fun startMiLoginOrConfirmPwd(
        context: Context,
        callBack: ResultCallback?,
    ) {
        // callBackRe.get() returns null once callBack has been collected, and then no result is
        // delivered here; callers that need the result must keep a strong reference.
        val callBackRe = WeakReference<ResultCallback>(callBack)
        val loginResultCallback = LoginResultCallback(callBackRe)
        val miAccount =
            ExtraAccountManager.getXiaomiAccount(context.applicationContext)
        val hasMiAccount = miAccount != null
        AppLog.info(TAG, "startMiLoginOrConfirmPwd: hasMiAccount=" + hasMiAccount)
        if (!hasMiAccount) {
            // With no account on the device, the add-account flow starts for the given type and
            // token type, and its outcome goes to loginResultCallback. Passing no Activity makes
            // AccountManager return the login Intent in the result instead of starting it.
            AccountManager
                .get(context.applicationContext)
                .addAccount(
                    "com.xiaomi",
                    "i.ai.mi.com",
                    null,
                    null,
                    null,
                    loginResultCallback,
                    null
                )
        } else {
            // Ticket validation runs on the IO scope, so onResult(true, null) for a valid account
            // arrives on a background thread.
            CoroutineScopes.ioScope.launch {
                // 检测账号票据
                val validMiAccount =
                    XiaomiAccountUtil.isValidMiAccount(context.applicationContext)
                AppLog.info(TAG, "startMiLoginOrConfirmPwd validMiAccount = " + validMiAccount)
                if (validMiAccount) {
                    callBackRe.get()?.onResult(true, null)
                } else {
                    val appContext = context.applicationContext
                    // For an invalid account, the account is looked up again on this thread and
                    // its credentials are asked for. With no Activity passed, the confirm screen
                    // comes back as an Intent through loginResultCallback.
                    AccountManager.get(appContext).confirmCredentials(
                        ExtraAccountManager.getXiaomiAccount(
                            appContext
                        ),
                        null,
                        null,
                        loginResultCallback,
                        null
                    )
                }
            }

        }
    }

    // Held here until the login check answers: startMiLoginOrConfirmPwd keeps its callback weakly.
    private var accountDialogLoginCallback: ResultCallback? = null

    /**
     * Asks the user to sign in to the account. The dialog is shown on the main thread; its
     * positive button starts the login check, and a login page it returns is opened through
     * [launcher]. The negative button only closes the dialog.
     */
    @JvmStatic
    fun showXiaomiAccountDialog(context: Context, launcher: ActivityResultLauncher<Intent>?) {
        AppCoroutineScopes.mainScope.launch {
            AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
                .setMessage(R.string.pa_feature_hint_no_login_mi_account)
                .setNegativeButton(R.string.pa_comm_refuse, null)
                .setPositiveButton(R.string.pa_comm_confirm) { _, _ ->
                    val callback = object : ResultCallback {
                        override fun onResult(success: Boolean, intent: Intent?) {
                            // The field is cleared on the first result, so the callback and the
                            // context it captures can be collected.
                            accountDialogLoginCallback = null
                            // A failure that carries an Intent means a login or confirm screen
                            // must be shown. It is launched on the main scope because the result
                            // may arrive on a background thread.
                            if (!success && intent != null) {
                                AppCoroutineScopes.mainScope.launch { launcher?.launch(intent) }
                            }
                        }
                    }
                    // A second tap replaces the stored callback, and the earlier one then has no
                    // strong reference held here.
                    accountDialogLoginCallback = callback
                    startMiLoginOrConfirmPwd(context, callback)
                }
                .show()
        }
    }

}
