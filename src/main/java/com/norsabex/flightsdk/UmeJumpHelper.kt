/*
 * Opens a flight page for a card from a background coroutine. jumpIntent loads the card's record
 * through dataLoader. It then either builds a web URL from the record's flight fields, or picks a
 * deeplink by click-area code and trip status, and passes the result to launchUmePage. A missing
 * record, an empty target or any exception ends in a log line, and no error reaches the caller.
 */
package com.norsabex.flightsdk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UmeJumpHelper {

    /**
     * Returns at once, because the lookup and launch run later on Dispatchers.IO; the caller gets
     * no result and cannot tell whether a page opened.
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
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val requestCode: Int = UmeUtil.getClickAreaCode(uniqueRequestCode)
                val norsaBexInfo = dataLoader.queryDataByCardId(clientSecret, androidId, cardId)
                if (norsaBexInfo == null) {
                    Log.i(TAG, "norsaBexInfo: null")
                    return@launch
                }
                // If either flag is false, the user goes to the web page even when a deeplink
                // could be built, and the click-area code is not used.
                if (!isUmeAuthority || !isUmePackageInstalled) {
                    val umeH5Url = getUmeH5Url(
                        norsaBexInfo.flightNo,
                        norsaBexInfo.flightDate,
                        norsaBexInfo.deptAirportCode,
                        norsaBexInfo.destAirportCode
                    )
                    launchUmePage(context, umeH5Url)
                    return@launch
                }
                when (requestCode) {
                    0 -> {
                        val deeplink = norsaBexInfo.getJumpDeeplink("activityDetail")
                        launchUmePage(context, deeplink)
                    }

                    1 -> {
                        var deeplink: String? = null
                        // The trip status picks the deeplink target; a status outside the listed
                        // codes is logged and opens nothing.
                        when (norsaBexInfo.tripStatus) {
                            10100, 10101 -> {
                                deeplink = norsaBexInfo.getJumpDeeplink("chedkIn")
                            }

                            10200,
                            10300,
                            10400,
                            10500,
                            10600 -> {
                                deeplink = norsaBexInfo.getJumpDeeplink("boardingPass")
                            }

                            10900 -> {
                                deeplink = norsaBexInfo.getJumpDeeplink("itineraryStatistics")
                            }

                            else -> {
                                Log.i(TAG, "flightStatus not match")
                                return@launch
                            }
                        }
                        launchUmePage(context, deeplink)
                    }

                    else -> {
                        Log.i(TAG, "requestCode not match")
                    }
                }
            } catch (e: Exception) {
                Log.i(TAG, "jumpIntent: ", e)
            }

        }
    }

    /**
     * Each helper instance builds its own loader, so separate instances query through separate
     * loaders.
     */
    private val dataLoader = UmeDataLoader()

    private fun launchUmePage(activity: Activity, deeplink: String?) {
        // A null or empty link, such as the empty string getUmeH5Url returns for missing fields,
        // is logged and skipped before parsing.
        if (deeplink.isNullOrEmpty()) {
            Log.i(TAG, "launchUmePage: empty")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
            // Any failure to start the activity, for example no app handling the URI, is caught
            // and logged here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (e: Exception) {
            Log.i(TAG, "launchUmePage: ", e)
        }
    }

    private fun getUmeH5Url(
        flightNo: String?,
        flightDate: String?,
        deptCode: String?,
        destCode: String?
    ): String {

        // Each of the four fields must be non-empty; the first missing one returns an empty
        // string, which launchUmePage treats as nothing to open.
        if (flightNo.isNullOrEmpty()) {
            Log.e(TAG, "getUmeH5Url failure because flightno is null or empty")
            return ""
        }
        if (flightDate.isNullOrEmpty()) {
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

        // For flight AB123 on date D from X to Y, the text after the base URL reads
        // flightno=AB123&date=D&adept=X&adest=Y.
        val url = StringBuilder(UME_DETAIL_H5_BASE_URL)
            .append(UME_DETAIL_H5_PARAM_KEY_FLIGHT_NO)
            .append("=")
            .append(flightNo)
            .append("&")
            .append(UME_DETAIL_H5_PARAM_KEY_DATE)
            .append("=")
            .append(flightDate)
            .append("&")
            .append(UME_DETAIL_H5_PARAM_KEY_ADEPT)
            .append("=")
            .append(deptCode)
            .append("&")
            .append(UME_DETAIL_H5_PARAM_KEY_ADEST)
            .append("=")
            .append(destCode)
        return url.toString()
    }

}

private const val TAG = "UmeJumpHelper"
// 调用方未安装UME App或者UME权限判断方，接口返回该权益未授权场景：增加的H5投放链接
const val UME_DETAIL_H5_BASE_URL =
    "https://static.flightinfo.example/app/flight-dynamics/app.html?source=partner&appid=YOUR_APP_ID&token=YOUR_TOKEN&timestamp=0#/?"

const val UME_DETAIL_H5_PARAM_KEY_FLIGHT_NO = "flightno"
const val UME_DETAIL_H5_PARAM_KEY_DATE = "date"
const val UME_DETAIL_H5_PARAM_KEY_ADEPT = "adept"
const val UME_DETAIL_H5_PARAM_KEY_ADEST = "adest"
