/*
 * Runnable whose type code picks the work done on target: 0 calls BasicActivity.acceptCta, 1 shows
 * the soft keyboard for a StockSearchFragment's search input, 2 clears a SearchState's searching
 * flag, and any other value sends a signed certificate-sync POST for a CertManager and reports the
 * result back to it. The target must be of the class its type expects, or the cast throws.
 */
package com.miui.personalassistant.base

import com.fasterxml.jackson.core.JsonProcessingException
import com.miui.personalassistant.service.stock.page.StockSearchFragment
import com.miui.personalassistant.utils.CommonUtils
import com.xiaomi.ai.android.core.CertManager
import digest.HashUtils
import search.SearchState
import log.LogUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

/**
 * 通用的Runnable
 */
class TaskRunnable(private val target: Any, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> BasicActivity.acceptCta(target as BasicActivity?)
            1 -> CommonUtils.showSoftInput((target as StockSearchFragment).searchInput)
            2 -> (target as SearchState).isSearching = false
            else -> {
                // The cast lets the rest of this branch use CertManager members directly.
                target as CertManager?
                target!!
                // updateParams stores the client id in certUrl, the device id in appId and the
                // environment in deviceType.
                LogUtils.info("certManager", "requestCertRefresh: start to request.")
                // The User-Agent has the form aivs/<region>(aid:<certUrl>; did:<appId>).
                val userAgent = buildString {
                    append("aivs/")
                        .append(target.region).append("(aid:")
                        .append(target.certUrl).append("; did:")
                        .append(target.appId).append(")")
                }
                // The same millisecond timestamp goes into both the signed string and the Expires
                // header, so both must use this one value.
                val expires = System.currentTimeMillis().toString()
                // The Authorization header is the hash of the User-Agent's fields plus the expiry,
                // joined with no separators.
                val authorizationBytes: String = HashUtils.hash(
                    ("sdk=aivs" + target.region + target.certUrl + target.appId + ":expires=" + expires
                            ).toByteArray()
                )
                val requestBody: RequestBody
                try {
                    requestBody = RequestBody.create(target.jsonMediaType, target.buildLocalCertJson())
                } catch (e: JsonProcessingException) {
                    LogUtils.error("certManager", LogUtils.stackTraceOf(e))
                    // A JSON build failure is only logged, and unlike the network failures below,
                    // onRequestFailed is not called.
                    return
                }

                val requestBuilder: Request.Builder = Request.Builder()
                // 0: production, 1: preview, otherwise staging
                val environmentUrl = when (target.deviceType) {
                    0 -> "https://cacerts.certsync.example/api/certificate/sync"
                    1 -> "https://cacerts-preview.certsync.example/api/certificate/sync"
                    else -> "http://cacerts-staging.certsync-test.example/api/certificate/sync"
                }

                requestBuilder.url(environmentUrl)
                requestBuilder.addHeader("User-Agent", userAgent)
                requestBuilder.addHeader("Expires", expires)
                requestBuilder.addHeader("Authorization", authorizationBytes)
                requestBuilder.method("POST", requestBody)
                val request: Request = requestBuilder.build()
                try {
                    // execute() blocks until the response arrives, so the network call runs on
                    // whichever thread runs this Runnable.
                    val call: Call = target.httpClient.newCall(request)
                    // use closes the response after parseResponse returns, so the body has to be
                    // read inside this block.
                    call.execute().use { response ->
                        if (response.isSuccessful) {
                            LogUtils.info("certManager", "requestCertRefresh: get response.")
                            target.parseResponse(response)
                        } else {
                            // Any status outside 200–299 counts as a failure.
                            LogUtils.warn(
                                "certManager",
                                "requestCertRefresh: Unsuccessful response: " + response.code
                            )
                            target.onRequestFailed()
                        }
                    }
                } catch (e: IOException) {
                    // Connection and I/O errors end in the same failure callback as an
                    // unsuccessful status.
                    LogUtils.error("certManager", "requestCertRefresh: network connect failed.\n" + LogUtils.stackTraceOf(e))
                    target.onRequestFailed()
                }
            }
        }
    }

}
