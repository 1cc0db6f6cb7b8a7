/*
 * Tracks one app's app-store download and install from broadcasts and turns them into
 * AppInstallCallback events. onReceive keeps only intents whose packageName extra matches
 * targetPackageName and maps the errorCode extra onto the downloading and downloadStarted flags.
 * It also records each code in lastErrorCode, which decides what the next -1 or 5 means. Code 4
 * calls onInstalled, while the failure codes go through handleFailure, which reports
 * onInstallFailed only after a start was seen.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * 监听应用商店 app 下载进度的广播接收者。
 *
 * @param targetPackageName 监听下载进展的 app 包名
 * @param callback 监听下载进展的回调
 */
internal class AppMarketDownloadReceiver(
    private val targetPackageName: String,
    private val callback: AppInstallCallback,
) : BroadcastReceiver() {

    /** 是否处于下载中 */
    @Volatile
    var downloading = false

    /** 是否开始过（发生过下载的动作） */
    private var downloadStarted = false

    /** 上一次监听到的错误码 */
    private var lastErrorCode = -1

    override fun onReceive(context: Context?, intent: Intent?) {
        val packageName = intent?.getStringExtra("packageName")

        // A null intent also returns here, since its null packageName never equals the non-null
        // target, so the intent!! below cannot fail.
        if (packageName != targetPackageName) {
            Log.w(
                TAG,
                "AppMarketDownloadReceiver skipped: packageName not matched. " +
                    "package: $packageName, targetPackage: $targetPackageName",
            )
            return
        }

        // A missing errorCode reads as 0, which matches no branch but still overwrites
        // lastErrorCode.
        val errorCode = intent!!.getIntExtra("errorCode", 0)
        Log.i(TAG, "AppMarketDownloadReceiver.receive ->errCode = $errorCode")

        when (errorCode) {
            // 暂停或恢复下载，依据上一次的错误码区分
            -1 -> {
                // Example: codes 1, 5, 5, -1, -1 give downloading true, true, true, false, true. A
                // -1 after any code other than 5 or -1 changes nothing, and because lastErrorCode
                // starts at -1, a first -1 counts as a resumed, started download.
                if (lastErrorCode == 5) {
                    Log.i(TAG, "AppMarketDownloadReceiver: ($packageName) download pausing.")
                    downloading = false
                } else if (lastErrorCode == -1) {
                    Log.i(TAG, "AppMarketDownloadReceiver: ($packageName) download resuming.")
                    downloading = true
                    downloadStarted = true
                }
            }

            1 -> {
                Log.i(TAG, "AppMarketDownloadReceiver: ($packageName) start download.")
                downloading = true
                downloadStarted = true
            }

            2 -> {
                Log.i(TAG, "AppMarketDownloadReceiver: ($packageName) download success.")
            }

            4 -> {
                Log.i(TAG, "AppMarketDownloadReceiver: ($packageName) install success.")
                downloading = false
                callback.onInstalled()
                // Resetting after the callback makes later failure codes be ignored until a new
                // start is seen.
                downloadStarted = false
            }

            // 错误区
            -8 -> {
                handleFailure(
                    message = "download cancel",
                    source = "CODE_DOWNLOAD_CANCEL",
                )
            }

            -4 -> {
                handleFailure(
                    message = "download permission denied",
                    source = "CODE_DENIED",
                )
            }

            -3 -> {
                handleFailure(
                    message = "install fail",
                    source = "CODE_INSTALL_FAIL",
                )
            }

            -2 -> {
                handleFailure(
                    message = "download fail",
                    source = "CODE_DOWNLOAD_FAIL",
                )
            }

            // 下载进行中
            5 -> {
                // A 5 directly after any other code leaves downloading as it was.
                if (lastErrorCode == 5) {
                    downloading = true
                }
            }
        }

        lastErrorCode = errorCode
    }

    /**
     * 下载失败逻辑：
     * 1. 若 [downloadStarted] = true，说明下载已经启动过了，且当前收的 fail。
     * 此时通知回调 [AppInstallCallback.onInstallFailed]，设置 [downloadStarted] 状态为 false。
     * 2. 反之，忽略本次 fail，仅打印日志。
     */
    private fun handleFailure(message: String, source: String) {
        // downloading drops even when the failure itself is ignored.
        downloading = false
        if (downloadStarted) {
            callback.onInstallFailed(message)
            downloadStarted = false
        } else {
            Log.w(
                TAG,
                "AppMarketDownloadReceiver: $source ignored, download has not started yet.",
            )
        }
    }

    companion object {
        private const val TAG = "Travel.AppDownloadHelper"
    }
}
