/*
 * Tracks whether the CTA consent page still has to be shown, caching a secure boolean in
 * ctaWelcome (true means still pending), and drives that page for one caller. start either runs
 * the agree callback at once or, while no dialog is showing, submits a background sync whose
 * result goes to CtaDialogConsumer. The outcome comes back through onActivityResult into
 * handleCtaResult, which clears isShowing, runs the matching callback and notifies every listener.
 * syncProvisionCtaIfNeeded can clear the flag early from the privacy center's record.
 */
package com.miui.personalassistant.core.cta

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MiuiSettings
import android.util.Log
import androidx.annotation.WorkerThread
import app.cta.ApplicationStartRunnable
import app.cta.CtaClickTracker
import app.cta.CtaDialogConsumer
import app.cta.CtaResetSupplier
import app.cta.CtaResultListener
import app.cta.CtaSyncSupplier
import app.task2.TaskScheduler
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.stackedit.fragment.StackEditRunnable
import com.miui.personalassistant.settings.privacy.PolicyUpdateDelegate
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.MainThreadHandler
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.SecurePreferenceUtils
import java.util.ArrayList
import java.util.Locale
import java.util.LinkedHashSet
import miui.os.Build

class CtaDialogManager {

    /**
     * Optional callbacks, set directly or through the setOn methods. agreeCallback runs from start
     * or handleCtaResult, and the other two run only from handleCtaResult.
     */
    @JvmField
    var agreeCallback: Runnable? = null
    @JvmField
    var disagreeCallback: Runnable? = null
    @JvmField
    var dismissCallback: Runnable? = null
    /**
     * Keeps start from launching a second dialog. It is set in start and cleared only by
     * handleCtaResult for request 10004, so until that result arrives, later start calls return
     * early.
     */
    @JvmField
    var isShowing = false

    companion object CtaStatusUtil {
        private const val TAG = "CTADialog"
        private const val KEY_CTA_WELCOME = "key_cta_welcome"

        // Cached "CTA welcome still has to be shown" flag; null until first read.
        @JvmField
        var ctaWelcome: Boolean? = null

        /**
         * Gets the raw result code after every request-10004 result, in registration order. Adding
         * the same listener twice has no effect because this is a set.
         */
        @JvmField
        val listeners: LinkedHashSet<CtaResultListener> = LinkedHashSet()

        // Callers name the granted state isCtaAgreed too.
        @JvmStatic
        fun isCtaAgreed(context: Context) = !isAgreed(context)

        // The consent page is needed while the welcome flag is still pending.
        @JvmStatic
        fun needShowCta(context: Context) = isAgreed(context)

        /**
         * Builds the security center's permission-declaration intent. perList and permList are
         * parallel arrays in which description i belongs to permission i, so they must always be
         * appended together. Example: on a non-foldable device where the security app declares
         * GET_INSTALLED_APPS, optional_perm is [GET_INSTALLED_APPS, READ_IMEI]; otherwise it is
         * only [READ_IMEI].
         */
        @JvmStatic
        fun buildPermissionIntent(context: Context): Intent {
            val perList = ArrayList<String>()
            val permList = ArrayList<String>()
            val applicationContext = context.applicationContext
            // The installed-apps permission is only runtime-grantable when the security app declares it.
            val isRuntimePermissionSupport = try {
                val permissionInfo = applicationContext.packageManager
                    .getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0)
                permissionInfo != null && permissionInfo.packageName == "com.lbe.security.miui"
            } catch (e: Exception) {
                Log.e("RuntimePermissionUtils", "isRuntimePermissionSupport", e)
                false
            }
            if (!DeviceUtil2.isFoldable && isRuntimePermissionSupport) {
                perList.add("com.android.permission.GET_INSTALLED_APPS")
                permList.add(context.getString(R.string.pa_setting_privacy_perm_install_app_desc))
            }
            perList.add("android.permission.READ_IMEI")
            permList.add(context.getString(R.string.pa_cta_dialog_desc_phone_state))
            return Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW").apply {
                setPackage("com.miui.securitycenter")
                putExtra("all_purpose", context.getString(R.string.pa_cta_dialog_all_purpose))
                // The agreement link takes Build.getRegion() as its first argument and the default
                // locale string, e.g. zh_CN, as its second.
                putExtra(
                    "user_agreement",
                    String.format(
                        "http://www.eula.example/res/doc/eula.html?region=%1\$s&lang=%2\$s",
                        Build.getRegion(),
                        Locale.getDefault().toString()
                    )
                )
                putExtra("privacy_policy", PreferenceUtils.getPrivacyPolicyUrl())
                putExtra("show_locked", false)
                putExtra("optional_perm", perList.toTypedArray())
                putExtra("optional_perm_desc", permList.toTypedArray())
            }
        }

        /**
         * Reads the secure flag only on the first call and serves the cached value afterwards, so
         * in-memory updates from handleCtaResult and syncProvisionCtaIfNeeded take effect at once.
         * True means the consent page is still pending, and every other status check in this class
         * returns this value or its negation.
         */
        @JvmStatic
        fun isAgreed(context: Context): Boolean {
            if (ctaWelcome == null) {
                ctaWelcome = SecurePreferenceUtils.getSecureBoolean(context, KEY_CTA_WELCOME)
            }
            return ctaWelcome!!
        }

        // Takes over a CTA agreement already given during device provisioning.
        @JvmStatic
        @WorkerThread
        fun syncProvisionCtaIfNeeded(context: Context) {
            // Queries the privacy center only while consent is still pending. The
            // ContentResolver.call here blocks, which is why this runs on a worker thread.
            if (isAgreed(context)) {
                var provisionCtaAgreed: Boolean? = null
                try {
                    val bundle = context.contentResolver.call(
                        Uri.parse("content://com.miui.permcenter.privacycenter"),
                        "queryCTAStatus",
                        null,
                        null
                    )
                    if (bundle == null) {
                        Log.w(
                            "CTAProviderUtil",
                            "queryProvisionCTAAgreed, bundle is null (provider unavailable), return null"
                        )
                    } else {
                        val agreed = bundle.getBoolean("is_agreed", false)
                        Log.i(
                            "CTAProviderUtil",
                            "queryProvisionCTAAgreed, agreed: $agreed, time: " +
                                bundle.getLong("agreed_time", 0L) + ", version: " +
                                bundle.getString("agreed_version")
                        )
                        provisionCtaAgreed = agreed
                    }
                } catch (e: Throwable) {
                    Log.e("CTAProviderUtil", "queryProvisionCTAAgreed error", e)
                }
                Log.i(TAG, "syncProvisionCTAIfNeeded, provision agreed: $provisionCtaAgreed")
                // Only an explicit true clears the flag. false, a null bundle or a caught error
                // leaves the consent page pending.
                if (provisionCtaAgreed == true) {
                    ctaWelcome = false
                    // Besides the cache, false is also written under the prefixed key in
                    // MiuiSettings.Secure.
                    MiuiSettings.Secure.putBoolean(
                        context.contentResolver,
                        "com.miui.personalassistant.preferences." + KEY_CTA_WELCOME,
                        false
                    )
                    // Posts the same StackEditRunnable(…, 1) as the agree branch of
                    // handleCtaResult, and hands ApplicationStartRunnable to the main thread
                    // because this method runs off it.
                    TaskScheduler.post(StackEditRunnable(context, 1))
                    MainThreadHandler.post(ApplicationStartRunnable())
                }
            }
        }

        @JvmStatic
        fun isNotAgreed(context: Context) = !isAgreed(context)

        // Consent is granted once the welcome no longer has to be shown.
        @JvmStatic
        fun isCtaGranted(context: Context) = isNotAgreed(context)
    }

    // The same status checks under the names Java callers use (CtaDialogManager.Companion.x,
    // CtaDialogManager.CtaUtils.x).
    object Companion {
        @JvmStatic
        fun isCtaGranted(context: Context) = !isAgreed(context)

        @JvmStatic
        fun isCtaAgreed(context: Context) = !isAgreed(context)

        @JvmStatic
        fun isAllowed(context: Context) = !isAgreed(context)

        @JvmStatic
        fun isAgreed(context: Context) = CtaStatusUtil.isAgreed(context)
    }

    object CtaUtils {
        /**
         * isAgreed here resolves to CtaStatusUtil.isAgreed, so isCtaAgreed is its negation.
         * isWelcomeShown returns the raw flag, which is true while the page is still pending.
         */
        @JvmStatic
        fun isCtaAgreed(context: Context) = !isAgreed(context)

        @JvmStatic
        fun isWelcomeShown(context: Context) = isAgreed(context)

        @JvmStatic
        fun syncProvisionCta(context: Context) = syncProvisionCtaIfNeeded(context)
    }

    /**
     * Forwards activity results unchanged to handleCtaResult, which ignores every request code
     * except 10004.
     */
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int) {
        Log.i(TAG, "onActivityResult, requestCode: $requestCode, resultCode: $resultCode")
        handleCtaResult(context, requestCode, resultCode)
    }

    fun start(context: Context) {
        val needShow = isAgreed(context)
        Log.i(TAG, "start, needShow: $needShow")
        Log.i(TAG, "start, isShowing: $isShowing")
        if (needShow) {
            if (isShowing) return
            isShowing = true
            // isShowing is set before the sync is submitted, so a start made while it is pending
            // returns at the check above. CtaDialogConsumer receives this manager.
            BackgroundLoader.submit(CtaSyncSupplier(context)).then(CtaDialogConsumer(context, this), null)
        } else {
            // On the already-granted path the agree callback runs synchronously, so it has to be
            // set before start. The policy update check follows it.
            agreeCallback?.run()
            PolicyUpdateDelegate(context).checkPolicyUpdate()
        }
    }

    /**
     * Only request code 10004 is handled. isShowing is cleared for every result code, codes 0, 1
     * and 666 run the dismiss, agree and disagree paths, and the listeners then get the code
     * whatever it was, unknown codes included. Example: resultCode 666 runs disagreeCallback, then
     * every listener's onCtaResult(666).
     */
    fun handleCtaResult(context: Context, requestCode: Int, resultCode: Int) {
        Log.i(TAG, "handleCtaResultCode, requestCode: " + requestCode + ", resultCode: " + resultCode)
        when (requestCode) {
            10004 -> {
                isShowing = false
                when (resultCode) {
                    0 -> {
                        Log.i(TAG, "ctaDismiss")
                        dismissCallback?.run()
                    }

                    1 -> {
                        Log.i(TAG, "ctaAgree")
                        PAApplication.instance.initAfterGranted()
                        // The cache is cleared after initAfterGranted but before agreeCallback, so
                        // the callback and later status checks already see consent as granted.
                        // This branch writes nothing to secure settings itself.
                        ctaWelcome = false
                        agreeCallback?.run()
                        val backgroundTask =
                            BackgroundLoader.submit(
                                CtaResetSupplier(context)
                            )
                        backgroundTask.then(
                            CtaClickTracker(
                                context,
                                this
                            ), null
                        )
                        TaskScheduler.post(StackEditRunnable(context.applicationContext, 1))
                    }

                    666 -> {
                        Log.i(TAG, "ctaDisagree")
                        disagreeCallback?.run()
                    }

                    else -> {
                        Log.i(TAG, "other resultCode from cta dialog: " + resultCode)
                    }
                }
                listeners.forEach { it.onCtaResult(resultCode) }
            }

            else -> Log.i(TAG, "requestCode :" + requestCode)
        }

    }

    /**
     * Only the agree setter requires a non-null Runnable. The disagree and dismiss setters accept
     * null to clear their callbacks.
     */
    fun setOnAgree(run: Runnable) {
        Log.i(TAG, "onAgree. $run")
        agreeCallback = run
    }

    fun setOnDisagree(run: Runnable?) {
        Log.i(TAG, "onDisagree. $run")
        disagreeCallback = run
    }

    fun setOnDismiss(run: Runnable?) {
        Log.i(TAG, "onDismiss. $run")
        dismissCallback = run
    }
}
