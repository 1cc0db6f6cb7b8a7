/*
 * Opens a flight page for a card. jumpIntent returns at once and does its work on an IO coroutine
 * in GlobalScope, looking up the trip through UmeDataLoader by card ID. It then picks either a
 * fixed web URL or a native deep link. The web page is used when authority is missing or the
 * package is not installed. Otherwise the click area code from UmeUtil, and for area 1 the trip
 * status, choose the deep link. Every launch goes through launchUmePage, and the short "tmfd-"
 * logs trace which branch ran.
 */
package com.norsabex.flightsdk.external.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.norsabex.android.sdk.net.UmeDiagnosticLog
import com.norsabex.flightsdk.external.UmeSDKManager
import com.norsabex.flightsdk.internal.UmeDataLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UmeJumpHelper {

    /**
     * One loader per helper instance, used inside the coroutine on each jumpIntent call.
     */
    private val dataLoader = UmeDataLoader()

    /**
     * 获取H5机票页面
     */
    private fun getUmeH5Url(flightNo: String?, date: String?, deptCode: String?, destCode: String?): String {
        // Fields are checked in order. The first null or empty one is logged and yields "", which
        // launchUmePage treats as nothing to open.
        if (flightNo.isNullOrEmpty()) {
            Log.e(TAG, "getUmeH5Url failure because flightno is null or empty")
            return ""
        }
        if (date.isNullOrEmpty()) {
            Log.e(TAG, "getUmeH5Url failure because date is null or empty")
            return ""
        }
        if (deptCode.isNullOrEmpty()) {
            Log.e(TAG, "getUmeH5Url failure because adept is null or empty")
            return ""
        }
        if (destCode.isNullOrEmpty()) {
            Log.e(TAG, "getUmeH5Url failure because adest is null or empty")
            return ""
        }
        // Values are appended as given after "#/?", so they sit in the URL fragment. For example,
        // flight AB123 yields ...#/?flightno=AB123&date=...&adept=...&adest=...
        val builder = StringBuilder()
        //参数需写死
        builder.append("https://flightstatus.norsabex.com/app/flight-dynamics/app.html?source=norsabex&appid=norsabex&token=norsabex&timestamp=0#/?")
        //必填参数
        builder.append("flightno=").append(flightNo)
            .append("&date=").append(date)
            .append("&adept=").append(deptCode)
            .append("&adest=").append(destCode)
        return builder.toString()
    }

    private fun launchUmePage(activity: Activity, url: String?) {
        Log.i("tmfd-", "p1")
        // Covers both the empty result from getUmeH5Url and a null or empty deep link; in either
        // case no intent is started.
        if (url.isNullOrEmpty()) {
            Log.i("tmfd-", "p2")
            Log.i(TAG, "launchUmePage: empty")
            return
        }
        try {
            Log.i("tmfd-", "p3")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Failures from startActivity, such as no activity handling the URI, are caught,
            // reported to UmeDiagnosticLog and logged rather than thrown.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            Log.i("tmfd-", "p4")
        } catch (e: Exception) {
            Log.i("tmfd-", "p5")
            UmeDiagnosticLog.failure(e)
            Log.i(TAG, "launchUmePage: ", e)
        }
    }

    /**
     * Callers get no result. Lookup and launch both happen later on the coroutine, so outcomes
     * show only in logs and diagnostics.
     */
    fun jumpIntent(
        context: Activity,
        uniqueRequestCode: Int,
        cardId: String,
        androidId: String,
        clientSecret: String,
        isUmeAuthority: Boolean,
        isUmePackageInstalled: Boolean
    ) {
        Log.i("tmfd-", "v1")
        Log.i("tmfd-", "j1")
        Log.i("tmfd-", if (UmeSDKManager.isUmeInit) "j2" else "j3")
        Log.i("tmfd-", if (isUmeAuthority) "j4" else "j5")
        Log.i("tmfd-", if (isUmePackageInstalled) "j6" else "j7")
        UmeDiagnosticLog.snapshot()
        // 通过cardId查询行程
        GlobalScope.launch(Dispatchers.IO) {
            Log.i("tmfd-", "j8")
            UmeDiagnosticLog.snapshot()
            try {
                // Used only on the native path. On that path, 0 opens "activityDetail", 1 is
                // refined by trip status, and any other value is logged and opens nothing.
                val clickAreaCode = UmeUtil.getClickAreaCode(uniqueRequestCode)
                Log.i(
                    "tmfd-",
                    when (clickAreaCode) {
                        0 -> "j9"
                        1 -> "j10"
                        else -> "j11"
                    }
                )
                Log.i("tmfd-", "j12")
                //根据订单id查询飞常准的行程信息
                val norsaBexInfo = dataLoader.queryDataByCardId(clientSecret, androidId, cardId)
                Log.i("tmfd-", if (norsaBexInfo != null) "j13" else "j14")
                // With no trip found, neither the web page nor a deep link is opened.
                if (norsaBexInfo == null) {
                    Log.i(TAG, "norsaBexInfo: null")
                    return@launch
                }
                //是否有飞常准权限以及是否安装了飞常准 跳转native/h5
                if (!isUmeAuthority || !isUmePackageInstalled) {
                    Log.i("tmfd-", "j19")
                    //跳转h5页面
                    val h5Url: String = getUmeH5Url(
                        norsaBexInfo.flightNo, norsaBexInfo.flightDate,
                        norsaBexInfo.deptAirportCode, norsaBexInfo.destAirportCode
                    )
                    launchUmePage(context, h5Url)
                    return@launch
                }
                //已授权并已安装飞常准 拉起 native
                var umeNativeUrl: String?
                when (clickAreaCode) {
                    0 -> {
                        Log.i("tmfd-", "j15")
                        umeNativeUrl = norsaBexInfo.getJumpDeeplink("activityDetail")
                        launchUmePage(context, umeNativeUrl)
                    }

                    1 ->
                        when (norsaBexInfo.tripStatus) {
                            // For area 1, status groups map to deep link names: 10100/10101 to
                            // "chedkIn", 10200 and 10400–10700 to "boardingPass", and 10800/10900
                            // to "itineraryStatistics". Any other status opens nothing.
                            10100, 10101 -> {
                                Log.i("tmfd-", "j16")
                                umeNativeUrl = norsaBexInfo.getJumpDeeplink("chedkIn")
                                launchUmePage(context, umeNativeUrl)
                            }

                            10200, 10400, 10500, 10600, 10700 -> {
                                Log.i("tmfd-", "j17")
                                umeNativeUrl = norsaBexInfo.getJumpDeeplink("boardingPass")
                                launchUmePage(context, umeNativeUrl)
                            }

                            10800, 10900 -> {
                                Log.i("tmfd-", "j18")
                                umeNativeUrl = norsaBexInfo.getJumpDeeplink("itineraryStatistics")
                                launchUmePage(context, umeNativeUrl)
                            }

                            else -> {
                                Log.i("tmfd-", "j22")
                                Log.i(TAG, "flightStatus not match")
                            }
                        }

                    else -> {
                        Log.i("tmfd-", "j23")
                        Log.i(TAG, "requestCode not match")
                    }
                }
            } catch (e: Exception) {
                Log.i("tmfd-", "j20")
                UmeDiagnosticLog.failure(e)
                Log.i(TAG, "jumpIntent: ", e)
            } catch (e: Error) {
                Log.i("tmfd-", "j21")
                UmeDiagnosticLog.failure(e)
                throw e
            }
        }
    }

    companion object {
        private const val TAG = "UmeSDK_UmeJumpHelper"
    }
}
