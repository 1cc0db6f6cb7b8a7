/*
 * Drives a two-stage download for a widget card: first the target app through the app market's
 * float download, then, for a MaML item with a download URL, the MaML resource through a posted
 * background task. Progress arrives as broadcasts, which three receivers turn into
 * DOWNLOAD_STATUS_* values in mDownloadStatus and into calls to the nullable action lambdas the
 * caller sets. Attaching to a view registers the receivers for whichever stage is pending, and
 * detaching unregisters them unless a download is running. startDownload picks the stage, and
 * appInstallSuccess moves from the app stage to the MaML stage.
 */
package com.miui.personalassistant.widget.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.market.sdk.MarketManager
import com.miui.maml.widget.edit.createDownloadStatus
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import com.miui.personalassistant.utils.FeatureFlags
import kotlin.jvm.JvmStatic
import app.privonex.task.MamlDownloadTask
import app.task2.TaskScheduler

/**
 * Receivers are only registered automatically if this instance is added as an attach-state
 * listener to a view; otherwise registration happens only through startDownload or
 * appInstallSuccess.
 */
class CardRelationSourceDownloadManager(
    private val mContext: Context,
    private val itemInfo: ItemInfo
) : View.OnAttachStateChangeListener {

    /**
     * Set once the app install has been seen, so that appInstallSuccess runs its body once even if
     * both the system and the market receiver report the same install; it also makes startDownload
     * skip the app stage afterwards.
     */
    var isInvokeInstallSuccess = false
    /**
     * These flags pair each register with one unregister, since Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private var isRegisterAppMarketReceiver = false
    private var isRegisterMaMlDownloadReceiver = false
    var mDownloadFailureAction: (() -> Unit)? = null
    var mDownloadPauseAction: (() -> Unit)? = null
    var mDownloadProcessAction: ((it: Int) -> Unit)? = null
    var mDownloadStartAction: (() -> Unit)? = null
    /**
     * Holds one of the DOWNLOAD_STATUS_* constants and starts at DOWNLOAD_STATUS_INIT (0).
     */
    var mDownloadStatus = 0
    var mDownloadSuccessAction: (() -> Unit)? = null
    var mDownloadThemeNotAllowCTAAction: (() -> Unit)? = null
    private var mProgress = 0

    private val mTargetPackageName = itemInfo.appPackageName

    /**
     * An empty string here means there is no MaML stage; appInstallSuccess and startDownload both
     * test it before casting itemInfo to MaMlItemInfo.
     */
    private val mMaMLDownloadUrl = if (itemInfo is MaMlItemInfo) {
        if (!itemInfo.maMlDownloadUrl.isNullOrEmpty()) {
            itemInfo.maMlDownloadUrl
        } else {
            Log.i("NeedDownloadCardView", "mamlDownloadUrl empty ! itemInfo: $itemInfo")
            ""
        }
    } else {
        ""
    }

    // No app download is needed when the target app is already installed
    private val mAppDownloadUrl = if (!TextUtils.isEmpty(itemInfo.appPackageName) &&
        PickerDetailUtil.getTargetAppInstallStatus(itemInfo.appPackageName, itemInfo.appVersionCode) != 1
    ) {
        // When this is left empty, startDownload goes straight to the MaML stage, and
        // onViewAttachedToWindow registers the market receivers only if itemType is 1.
        itemInfo.appDownloadUrl
    } else {
        ""
    }

    /**
     * Reads the package from the intent's data URI, so "package:com.example" yields "com.example";
     * only an install of the target package counts.
     */
    private val mSystemAppInstallReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals("android.intent.action.PACKAGE_ADDED", false) &&
                Companion.getPackageName(intent) == mTargetPackageName
            ) {
                appInstallSuccess()
            }
        }
    }

    private val mMarketDownloadProgressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts for other packages are ignored, and missing extras default to 0, which
            // matches none of the error codes.
            if (intent.getStringExtra(MARKET_BROAD_KEY_PACKAGE_NAME) == mTargetPackageName) {
                val errorCode = intent.getIntExtra(MARKET_BROAD_KEY_ERROR_CODE, 0)
                val status = intent.getIntExtra(MARKET_BROAD_KEY_STATUS, 0)
                if (errorCode == MARKET_BROAD_CODE_DOWNLOAD_CANCEL || errorCode == MARKET_BROAD_CODE_DENIED ||
                    errorCode == MARKET_BROAD_CODE_INSTALL_FAIL || errorCode == MARKET_BROAD_CODE_DOWNLOAD_FAIL
                ) {
                    // Progress is reset so that a later retry does not report a stale percentage.
                    mDownloadStatus = DOWNLOAD_STATUS_FAIL
                    mProgress = 0
                    Log.i("NeedDownloadCardView", "receive app download fail")
                    mDownloadFailureAction?.invoke()
                } else if (errorCode == MARKET_BROAD_CODE_INSTALL_SUCCESS) {
                    Log.i("NeedDownloadCardView", "receive app download success")
                    appInstallSuccess()
                } else if (errorCode == MARKET_BROAD_CODE_DOWNLOADING) {
                    mDownloadStatus = DOWNLOAD_STATUS_DOWNLOADING
                    mProgress = intent.getIntExtra(MARKET_BROAD_KEY_PROGRESS, 0)
                    mDownloadProcessAction?.invoke(mProgress)
                }
                // The status extra is checked after the error code and independently of it, so a
                // broadcast carrying DOWNLOADING (5) together with PAUSING (-3) first fires the
                // progress callback and then leaves the state at PAUSE.
                if (status == MARKET_BROAD_STATUS_PAUSING) {
                    Log.i("NeedDownloadCardView", "receive app download pause")
                    mDownloadStatus = DOWNLOAD_STATUS_PAUSE
                    mDownloadPauseAction?.invoke()
                }
            }
        }
    }

    /**
     * Maps theme-manager MaML states for this item's productId: -2 means the CTA was refused, 0 is
     * a progress update, 1 means parsing has started, 2 means ready, and 3 and 4 are failures; any
     * other state is ignored.
     */
    private val mMaMlDownloadReceiver = object : BroadcastReceiver() {
        private fun downloadFail(message: String) {
            mDownloadStatus = DOWNLOAD_STATUS_FAIL
            Log.i("NeedDownloadCardView", message)
            mDownloadFailureAction?.invoke()
        }

        override fun onReceive(context: Context, intent: Intent) {
            // Intents that createDownloadStatus cannot parse are dropped.
            val status = createDownloadStatus(intent) ?: return
            val productId = if (itemInfo is MaMlItemInfo) itemInfo.productId else ""
            if (status.id == productId) {
                // Progress updates (state 0) are not logged, so the log only shows state changes.
                if (status.state != 0) {
                    Log.i(
                        "NeedDownloadCardView@MaMlDownloadReceiver",
                        "mMaMlDownloadReceiver.onReceived -> productId = " + productId + ", state = " +
                            status.state + ", version = " + status.mamlVersion
                    )
                }
                val state = status.state
                if (state != -2) {
                    if (state != 0) {
                        // Parse start sets DOWNLOADING but fires no progress callback.
                        if (state == 1) {
                            mDownloadStatus = DOWNLOAD_STATUS_DOWNLOADING
                            Log.i(
                                "NeedDownloadCardView",
                                "maml download parse start: productId=" + status.id + ", version=" +
                                    status.mamlVersion + ", progress=" + status.progressPercent
                            )
                            return
                        } else if (state == 2) {
                            mDownloadStatus = DOWNLOAD_STATUS_DONE
                            Log.i(
                                "NeedDownloadCardView",
                                "maml download ready: productId=" + status.id + ", version=" +
                                    status.mamlVersion + ", progress=" + status.progressPercent
                            )
                            mDownloadSuccessAction?.invoke()
                            // Unregistering after success stops further broadcasts for this item;
                            // the registration flag is cleared inside.
                            unRegisterMaMlReceiver()
                            return
                        } else if (state == 3) {
                            downloadFail("receive maml download error")
                            return
                        } else if (state == 4) {
                            downloadFail("receive maml download right fail")
                            return
                        }
                    } else {
                        mDownloadStatus = DOWNLOAD_STATUS_DOWNLOADING
                        mDownloadProcessAction?.invoke(status.progressPercent)
                    }
                } else {
                    // Theme download was refused because the CTA was not accepted
                    mDownloadStatus = DOWNLOAD_STATUS_FAIL
                    Log.i("NeedDownloadCardView", "receive maml download cta fail")
                    mDownloadThemeNotAllowCTAAction?.invoke()
                }
            }
        }
    }

    /**
     * With a MaML URL, the app receivers are swapped for the MaML receiver and the second stage
     * starts without a success callback; success is reported later when the MaML state reaches 2.
     * Without one, all receivers are dropped and success is reported at once.
     */
    private fun appInstallSuccess() {
        if (!isInvokeInstallSuccess) {
            isInvokeInstallSuccess = true
            if (mMaMLDownloadUrl.length > 0) {
                unRegisterAppMarketReceiver()
                startMaMlDownload()
                return
            }
            stop()
            mDownloadSuccessAction?.invoke()
        }
    }

    /**
     * This only unregisters the receiver and posts no cancel request; callers go through
     * unRegisterMaMlReceiver, which checks the flag first.
     */
    private fun cancelMaMlDownload() {
        mContext.unregisterReceiver(mMaMlDownloadReceiver)
    }

    /**
     * Nothing is registered when the target package name is empty. The receivers are exported
     * because the market and install broadcasts come from other processes.
     */
    private fun registerAppMarketReceiver() {
        if (!isRegisterAppMarketReceiver) {
            if (mTargetPackageName.length != 0) {
                val intentFilter = IntentFilter()
                intentFilter.addAction(MI_APP_MARKET_DOWNLOAD_BROAD_ACTION)
                intentFilter.addAction("android.intent.action.PACKAGE_ADDED")
                ContextCompat.registerReceiver(mContext, mMarketDownloadProgressReceiver, intentFilter, null, null, ContextCompat.RECEIVER_EXPORTED)
                val intentFilter2 = IntentFilter()
                intentFilter2.addAction("android.intent.action.PACKAGE_ADDED")
                intentFilter2.addDataScheme("package")
                ContextCompat.registerReceiver(mContext, mSystemAppInstallReceiver, intentFilter2, null, null, ContextCompat.RECEIVER_EXPORTED)
                isRegisterAppMarketReceiver = true
            }
        }
    }

    /**
     * Listens for the theme manager's MaML download broadcast, which is handled by
     * mMaMlDownloadReceiver.
     */
    private fun registerMaMlDownloadReceiver() {
        if (!isRegisterMaMlDownloadReceiver) {
            val intentFilter = IntentFilter("com.android.thememanager.ACTION.maml.download")
            ContextCompat.registerReceiver(mContext, mMaMlDownloadReceiver, intentFilter, null, null, ContextCompat.RECEIVER_EXPORTED)
            isRegisterMaMlDownloadReceiver = true
        }
    }

    private fun startAppDownload() {
        // The receivers are registered before the download starts, so early progress broadcasts
        // are not missed.
        registerAppMarketReceiver()
        Companion.startAppMarketDownload(mAppDownloadUrl)
        Log.i("NeedDownloadCardView", "start download app , package " + mTargetPackageName)
    }

    private fun startMaMlDownload() {
        // The casts below cannot fail, because this is only reached when mMaMLDownloadUrl is
        // non-empty, and that requires itemInfo to be a MaMlItemInfo.
        mDownloadStatus = DOWNLOAD_STATUS_DOWNLOADING
        registerMaMlDownloadReceiver()
        Companion.startMaMlSdkDownload(mContext, itemInfo as MaMlItemInfo)
        val maMlItemInfo = itemInfo as MaMlItemInfo
        Log.i(
            "NeedDownloadCardView",
            "maml download start: productId=" + maMlItemInfo.productId + ", version=" +
                maMlItemInfo.versionCode + ", sizeKb=" + maMlItemInfo.mtzSizeInKb.toInt()
        )
    }

    private fun unRegisterAppMarketReceiver() {
        if (isRegisterAppMarketReceiver) {
            mContext.unregisterReceiver(mMarketDownloadProgressReceiver)
            mContext.unregisterReceiver(mSystemAppInstallReceiver)
            isRegisterAppMarketReceiver = false
        }
    }

    private fun unRegisterMaMlReceiver() {
        if (isRegisterMaMlDownloadReceiver) {
            // The flag is cleared before unregistering.
            isRegisterMaMlDownloadReceiver = false
            cancelMaMlDownload()
        }
    }

    private fun unRegisterReceiver() {
        unRegisterAppMarketReceiver()
        unRegisterMaMlReceiver()
    }

    /**
     * Re-listens on attach to a download that may already be running. The app receivers win when
     * an app download is pending or itemType is 1, and the early return means only one group is
     * registered.
     */
    override fun onViewAttachedToWindow(v: View) {
        if (!mAppDownloadUrl.isNullOrEmpty() || itemInfo.itemType == 1) {
            if (!mTargetPackageName.isNullOrEmpty()) {
                registerAppMarketReceiver()
                return
            }
        }
        if (!mMaMLDownloadUrl.isNullOrEmpty()) {
            registerMaMlDownloadReceiver()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        // While a download is running the receivers stay registered, so status and callbacks keep
        // updating after the view is gone.
        if (mDownloadStatus != DOWNLOAD_STATUS_DOWNLOADING) {
            stop()
        }
    }

    /**
     * Calls made while the status is DOWNLOADING or DONE are ignored, so INIT, FAIL and PAUSE all
     * allow a retry. The app stage is chosen while an app URL exists and no install has been seen;
     * otherwise the MaML stage runs if CTA is allowed. When neither URL is set, nothing happens.
     */
    fun startDownload() {
        Log.i("WidgetAdvertDialogUtil", "startDownload, mDownloadStatus=" + mDownloadStatus)
        val i = mDownloadStatus
        if (i != DOWNLOAD_STATUS_DOWNLOADING && i != DOWNLOAD_STATUS_DONE) {
            if (!mAppDownloadUrl.isNullOrEmpty() && !isInvokeInstallSuccess) {
                if (!mTargetPackageName.isNullOrEmpty()) {
                    mDownloadStatus = DOWNLOAD_STATUS_DOWNLOADING
                    mDownloadStartAction?.invoke()
                    startAppDownload()
                    return
                }
                // An app URL without a package name cannot be tracked, so it is reported as a
                // failure.
                mDownloadFailureAction?.invoke()
            } else if (!mMaMLDownloadUrl.isNullOrEmpty()) {
                if (FeatureFlags.isCtaAllowed) {
                    mDownloadStartAction?.invoke()
                    startMaMlDownload()
                    return
                }
                // The status stays unchanged here, so a later call can retry once CTA is allowed.
                mDownloadThemeNotAllowCTAAction?.invoke()
            }
        }
    }

    /**
     * Unregisters both groups; repeat calls do nothing because each group checks its flag.
     */
    fun stop() {
        unRegisterReceiver()
    }

    companion object {
        /**
         * The status values are stored in mDownloadStatus, while the MARKET_* codes and keys
         * describe the market broadcast's extras.
         */
        const val DOWNLOAD_STATUS_DONE = 2
        const val DOWNLOAD_STATUS_DOWNLOADING = 1
        const val DOWNLOAD_STATUS_FAIL = 4
        const val DOWNLOAD_STATUS_INIT = 0
        const val DOWNLOAD_STATUS_PAUSE = 3
        const val MARKET_BROAD_CODE_DENIED = -4
        const val MARKET_BROAD_CODE_DOWNLOADING = 5
        const val MARKET_BROAD_CODE_DOWNLOAD_CANCEL = -8
        const val MARKET_BROAD_CODE_DOWNLOAD_FAIL = -2
        const val MARKET_BROAD_CODE_DOWNLOAD_SUCCESS = 2
        const val MARKET_BROAD_CODE_INSTALL_FAIL = -3
        const val MARKET_BROAD_CODE_INSTALL_START = 3
        const val MARKET_BROAD_CODE_INSTALL_SUCCESS = 4
        const val MARKET_BROAD_CODE_START_DOWNLOAD = 1
        const val MARKET_BROAD_KEY_ERROR_CODE = "errorCode"
        const val MARKET_BROAD_KEY_PACKAGE_NAME = "packageName"
        const val MARKET_BROAD_KEY_PROGRESS = "progress"
        const val MARKET_BROAD_KEY_STATUS = "status"
        const val MARKET_BROAD_STATUS_DOWNLOADING = -2
        const val MARKET_BROAD_STATUS_EXISTS = -1
        const val MARKET_BROAD_STATUS_PAUSING = -3
        const val MI_APP_MARKET_DOWNLOAD_BROAD_ACTION = "com.xiaomi.market.DOWNLOAD_INSTALL_RESULT"

        /**
         * Returns "" when the intent has no data URI, which never equals a non-empty target
         * package.
         */
        fun getPackageName(intent: Intent): String {
            val data = intent.data
            if (data != null) {
                val schemeSpecificPart = data.schemeSpecificPart
                if (schemeSpecificPart != null) {
                    return schemeSpecificPart
                }
            }
            return ""
        }

        @JvmStatic
        fun startAppMarketDownload(deepLinkString: String) {
            try {
                val marketManager = MarketManager.getManager().getFloatCardManager()
                val deepLink = deepLinkString + "&overlayPosition=1"
                marketManager.javaClass
                marketManager.downloadByFloat(deepLink)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The task is posted only when both productId and the URL are non-empty, and the size is
         * truncated to an Int in kilobytes.
         */
        fun startMaMlSdkDownload(context: Context, maMlItemInfo: MaMlItemInfo) {
            val productId = maMlItemInfo.productId
            val title = maMlItemInfo.title
            val maMlDownloadUrl = maMlItemInfo.maMlDownloadUrl
            val versionCode = maMlItemInfo.versionCode
            val mtzSizeInKb = maMlItemInfo.mtzSizeInKb.toInt()
            if (!productId.isNullOrEmpty() && !maMlDownloadUrl.isNullOrEmpty()) {
                TaskScheduler.post(MamlDownloadTask(context, productId, title, versionCode, mtzSizeInKb, maMlDownloadUrl))
            }
        }
    }
}
