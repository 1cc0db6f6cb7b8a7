/*
 * An OkHttp event listener that tracks one call through two records. A
 * PAResponseMonitor.RequestTrace is built for every call. A RequestTimings is built only for paths
 * listed in PAResponseMonitor.knownPaths, and the event callbacks fill it with timestamps, flags
 * and sizes as OkHttp fires them. The trace is handed to PAResponseMonitor.pushTrace when request
 * headers start and again when response headers start. On callEnd or callFailed the listener may
 * set a PAResponseResult on the trace and report it. logRequestSummary then removes the trace from
 * the thread's active traces and writes a timing line and, for troubled calls, a diagnostic line.
 */
package com.miui.personalassistant.network.event

import android.util.Log
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall

internal class RequestTimeListener(realCall: RealCall) : EventListener() {

    /**
     * Exists for every call, monitored or not, so status and error reporting through callEnd and
     * callFailed work for all paths.
     */
    @JvmField
    val callState: PAResponseMonitor.RequestTrace
    /**
     * Null for unmonitored paths; every callback reaches it through ?. or let, so such calls only
     * touch callState.
     */
    val requestTiming: RequestTimings?

    init {
        val request = realCall.originalRequest
        val path = PAResponseMonitor.normalizePath(request.url.encodedPath)
        // Membership is checked with the raw encoded path, while the trace stores the normalized
        // form.
        val shouldMonitor = PAResponseMonitor.knownPaths.contains(request.url.encodedPath)
        callState = PAResponseMonitor.RequestTrace(
            PAResponseMonitor.currentTimeMs(),
            path,
            shouldMonitor
        )
        requestTiming = if (shouldMonitor) {
            // Ids come from one process-wide counter that advances only for monitored calls, so
            // the first monitored call logs as #1.
            val requestId = requestCounter.incrementAndGet()
            RequestTimings(requestId, request)
        } else {
            null
        }
    }

    
    companion object {
        private const val TAG = "RequestTimeMonitor"

        /** Makes one listener per call; the retrofit client factories install it on their clients. */
        @JvmField
        val helper: EventListener.Factory = EventListener.Factory { call -> RequestTimeListener(call as RealCall) }

        /**
         * Logs only when url exactly matches an entry in knownPaths; for example start 100 and end
         * 130 log "30ms".
         */
        @JvmStatic
        fun logBuildParamsTime(start: Long, url: String, end: Long) {
            if (PAResponseMonitor.knownPaths.contains(url)) {
                Log.i(TAG, "request: $url" + ".build_params_time: ${end - start}" + "ms.")
            }
        }

        /**
         * Atomic because listeners for different calls can be created on different threads.
         */
        private val requestCounter = AtomicInteger()
    }

    /**
     * Mutable per-call record with no locking, written only by the event callbacks of its own
     * call. Zero timestamps mean the event never fired.
     */
    class RequestTimings(val requestId: Int, val request: Request) {

        // ---- Call phase timestamps ----
        var callStartTime: Long = 0L
        var callEndTime: Long = 0L

        // ---- DNS phase ----
        var dnsStartTime: Long = 0L
        var dnsEndTime: Long = 0L

        // ---- Connect phase (TCP → TLS) ----
        var connectStartTime: Long = 0L
        var connectEndTime: Long = 0L
        /**
         * Used to split the connect phase into TCP and TLS parts in logRequestSummary.
         */
        var secureConnectStartTime: Long = 0L
        var secureConnectEndTime: Long = 0L
        /**
         * Counts connectStart events, one per route tried; routeFailures counts connectFailed
         * events.
         */
        var connectAttempts: Int = 0
        var connected: Boolean = false
        var reused: Boolean = false
        var routeFailures: Int = 0

        // ---- Request phase ----
        var requestHeadersStarted: Boolean = false
        var requestHeadersEnded: Boolean = false
        var requestBodyStarted: Boolean = false
        var requestBodyEnded: Boolean = false
        // REQUEST phase ends when headers end (GET) or body end (POST/PUT with body)
        var requestEndTime: Long = 0L

        // ---- Response phase ----
        var responseHeadersStarted: Boolean = false
        var responseHeadersEnded: Boolean = false
        var responseStartTime: Long = 0L
        var responseBodyStarted: Boolean = false
        var responseBodyEnded: Boolean = false
        var responseBodyEndTime: Long = 0L

        // ---- Response metadata ----
        var protocol: String = ""
        /**
         * -1 means OkHttp never reported a count, which formatBytes prints as "--".
         */
        var requestBodyBytes: Long = -1L
        var responseBodyBytes: Long = -1L
        var responseCode: Int = -1
        var errorMessage: String = ""

        // ---- Failure diagnosis ----
        var failurePhase: String = ""  // "REQUEST", "RESPONSE_BODY", "NO_RESPONSE"
        var canceled: Boolean = false
        // ---- Helpers ----

        fun logDiagnostics(prefix: String) {
            // A clean success (not canceled, no error, no failure phase) produces no diagnostic
            // line.
            if (!canceled && errorMessage.isEmpty() && failurePhase.isEmpty()) return
            val reqH = phaseLabel(requestHeadersStarted, requestHeadersEnded, failurePhase == "REQUEST")
            val resH = phaseLabel(responseHeadersStarted, responseHeadersEnded, errorMessage.isNotEmpty())
            val resB = phaseLabel(responseBodyStarted, responseBodyEnded, failurePhase == "RESPONSE_BODY")
            val hasBody = request.body != null
            // Requests without a body report "none" instead of a phase label.
            val reqB = if (!hasBody) "none" else phaseLabel(requestBodyStarted, requestBodyEnded, failurePhase == "REQUEST")
            // Line breaks are flattened and the text is capped at 256 characters, so the whole
            // diagnostic stays on one log line.
            val errSnippet = if (errorMessage.isEmpty()) "--" else errorMessage.replace('\r', ' ').replace('\n', ' ').take(256)
            Log.i(TAG, "request_diagnostic: $prefix request=headers_$reqH,body_$reqB(${TimingUtils.formatBytes(requestBodyBytes)}) response=headers_$resH,body_$resB(${TimingUtils.formatBytes(responseBodyBytes)}) canceled=$canceled error=$errSnippet")
        }

        /**
         * The first matching branch wins. A canceled call reads CANCELED even if DNS also failed,
         * and a DNS failure outranks its error message.
         */
        fun describeOutcome(): String = when {
            canceled -> "CANCELED"
            // DNS lookup started but never finished
            dnsStartTime > 0 && dnsEndTime <= 0 -> "DNS_FAILED"
            // connected reflects the last attempt: connectFailed clears it and connectEnd sets it,
            // so one successful route after failures still counts as connected.
            connectAttempts > 0 && !connected -> "CONNECT_FAILED"
            failurePhase == "REQUEST" -> "REQUEST_ABORTED"
            failurePhase == "NO_RESPONSE" -> "NO_RESPONSE"
            failurePhase == "RESPONSE_BODY" -> "BODY_TRUNCATED"
            // For example "SocketTimeoutException: timeout" becomes "FAILED
            // SocketTimeoutException".
            errorMessage.isNotEmpty() -> "FAILED ${errorMessage.substringBefore(':')}"
            responseCode in 200..299 -> "OK http=$responseCode"
            responseCode > 0 -> "HTTP_$responseCode"
            else -> "UNKNOWN"
        }

        companion object {
            @JvmStatic
            fun phaseLabel(started: Boolean, ended: Boolean, failed: Boolean): String = when {
                ended -> "end"
                started && failed -> "failed"
                started -> "started"
                else -> "not_started"
            }
        }
    }

    private object TimingUtils {
        /**
         * Returns -1 when either timestamp is unrecorded or they are reversed; 1000 and 1250 give
         * 250.
         */
        fun durationBetween(start: Long, end: Long): Long {
            return if (start <= 0 || end <= 0 || end < start) -1L else end - start
        }

        fun formatDuration(ms: Long): String = when {
            ms < 0 -> "--"
            else -> "${ms}ms"
        }

        /**
         * 1536 gives "1.5KB"; Locale.US keeps the decimal point a dot regardless of device locale.
         */
        fun formatBytes(bytes: Long): String = when {
            bytes < 0 -> "--"
            bytes < 1024 -> "${bytes}B"
            else -> "%.1fKB".format(Locale.US, bytes / 1024f)
        }
    }

    /**
     * Called from both callEnd and callFailed. It also sets callEndTime and errorMessage, so it
     * must run after the other events have been recorded.
     */
    fun logRequestSummary(ioe: IOException?, clearActive: Boolean) {
        if (clearActive) {
            // Drop this call's trace from the current thread's active traces.
            val activeCalls = PAResponseMonitor.activeTraces
            val deque = activeCalls.get()
            if (deque != null) {
                deque.removeFirstOccurrence(callState)
                // Removing the thread-local once the deque empties leaves no empty deque behind on
                // the thread.
                if (deque.isEmpty()) activeCalls.remove()
            }
        }
        // Unmonitored calls stop here, after the active-trace cleanup.
        val t = requestTiming ?: return
        t.callEndTime = PAResponseMonitor.currentTimeMs()
        // A null exception leaves errorMessage empty, which describeOutcome and logDiagnostics
        // treat as no error.
        t.errorMessage = ioe?.let { "${it.javaClass.simpleName}: ${it.message}" } ?: ""

        val req = t.request
        try {
            val dns = TimingUtils.durationBetween(t.dnsStartTime, t.dnsEndTime)
            val connect = TimingUtils.durationBetween(t.connectStartTime, t.connectEndTime)
            // With TLS, tcp runs from connectStart to secureConnectStart. For example, 100 and 140
            // give tcp 40, and tls is measured separately from the secure timestamps.
            val tcp = if (t.secureConnectStartTime > 0) {
                TimingUtils.durationBetween(t.connectStartTime, t.secureConnectStartTime)
            } else {
                TimingUtils.durationBetween(t.connectStartTime, t.connectEndTime)
            }
            val tls = TimingUtils.durationBetween(t.secureConnectStartTime, t.secureConnectEndTime)
            // Runs from the end of the request (headers end, or body end when there is a body) to
            // the start of the response headers.
            val serverWait = TimingUtils.durationBetween(t.requestEndTime, t.responseStartTime)
            val bodyTransfer = TimingUtils.durationBetween(t.responseStartTime, t.responseBodyEndTime)
            val total = TimingUtils.durationBetween(t.callStartTime, t.callEndTime)
            // "other" is total minus any positive server, recv and connect times, clamped at 0.
            // For example, 500 - 200 - 50 - 100 = 150. It is -1 when total is unknown.
            val connPhase = if (total < 0) -1L else {
                var phaseSum = 0L
                if (serverWait > 0) phaseSum += serverWait
                if (bodyTransfer > 0) phaseSum += bodyTransfer
                if (connect > 0) phaseSum += connect
                val catchAll = total - phaseSum
                if (catchAll < 0L) {
                    0L
                } else {
                    catchAll
                }
            }
            // Reuse is checked first; otherwise the connect flags decide between a new connection,
            // failed routes, or no connection at all.
            val connDesc = if (t.reused) "REUSED" else if (t.connected) "NEW" else {
                if (t.connectAttempts > 0) "FAILED(${t.connectAttempts} routes)" else "NONE"
            }
            val pathStr = PAResponseMonitor.normalizePath(req.url.encodedPath)
            val prefix = "[#${t.requestId} ${req.method} $pathStr]"
            val outcome = t.describeOutcome()
            Log.i(
                TAG,
                "$prefix " +
                        "$outcome " +
                        "total=${TimingUtils.formatDuration(total)} " +
                        "(server ${TimingUtils.formatDuration(serverWait)} " +
                        "/ recv ${TimingUtils.formatDuration(bodyTransfer)} ${TimingUtils.formatBytes(t.responseBodyBytes)} " +
                        "/ other ${TimingUtils.formatDuration(connPhase)}) " +
                        "conn=$connDesc ${t.protocol} " +
                        "(dns ${TimingUtils.formatDuration(dns)} / tcp ${TimingUtils.formatDuration(tcp)} " +
                        "/ tls ${TimingUtils.formatDuration(tls)} " +
                        "/ routeFailures=${t.routeFailures})"
            )
            t.logDiagnostics(prefix)
        } catch (e: RuntimeException) {
            // Catching here keeps a formatting or logging error from escaping into OkHttp's
            // callback.
            Log.e(TAG, "dump failed: ${e.javaClass.simpleName}")
        }
    }

    override fun callEnd(call: Call) {
        callState.started = true
        // Only synthesize HTTP error when we didn't report an exception (e.g. 404/500)
        // If callFailed already set an exception, don't overwrite it with an HTTP error
        if (callState.result == null && callState.statusCode > 0 && (callState.statusCode < 200 || callState.statusCode >= 300)) {
            val code = callState.statusCode
            val message = callState.tag
            val err = IllegalStateException("HTTP $code: ${PAResponseResult.truncateMessage(message)}")
            callState.result = PAResponseResult(
                PAResponseResult.Type.HTTP_ERROR,
                callState.path,
                code,
                Int.MIN_VALUE,
                message,
                err,
                -1L
            )
        }
        callState.report()
        logRequestSummary(ioe = null, clearActive = callState.statusCode !in 200..299)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        // Canceled calls get no PAResponseResult and no report; only the timing record is flagged.
        val isCanceled = call.isCanceled()
        if (!isCanceled) {
            callState.result = PAResponseResult.networkError(
                callState.path, callState.statusCode, ioe
            )
            callState.started = true
            callState.report()
        }
        requestTiming?.canceled = isCanceled
        // A failed call is always removed from the active traces.
        logRequestSummary(ioe, clearActive = true)
    }

    override fun callStart(call: Call) {
        requestTiming?.callStartTime = PAResponseMonitor.currentTimeMs()
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        requestTiming?.let {
            it.connectEndTime = PAResponseMonitor.currentTimeMs()
            it.connected = true
            it.protocol = protocol?.toString() ?: ""
        }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        requestTiming?.let {
            it.connectEndTime = PAResponseMonitor.currentTimeMs()
            it.connected = false
            // connectEndTime is still updated, so connect time measures up to the last failure.
            it.routeFailures++
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        requestTiming?.let {
            val now = PAResponseMonitor.currentTimeMs()
            // Only the first attempt sets the start, so with route retries the connect phase spans
            // all attempts.
            if (it.connectStartTime <= 0) it.connectStartTime = now
            it.connectAttempts++
        }
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        requestTiming?.let { t ->
            // No connect phase recorded before this → connection was reused
            t.reused = t.connectStartTime <= 0
            // A protocol already set by connectEnd is kept; otherwise it is read from the acquired
            // connection.
            if (t.protocol.isEmpty()) {
                t.protocol = connection.protocol().toString()
            }
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        requestTiming?.dnsEndTime = PAResponseMonitor.currentTimeMs()
    }

    override fun dnsStart(call: Call, domainName: String) {
        requestTiming?.dnsStartTime = PAResponseMonitor.currentTimeMs()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        requestTiming?.let {
            it.requestBodyEnded = true
            it.requestBodyBytes = byteCount
            it.requestEndTime = PAResponseMonitor.currentTimeMs()
        }
    }

    override fun requestBodyStart(call: Call) {
        requestTiming?.requestBodyStarted = true
    }

    override fun requestFailed(call: Call, ioe: IOException) {
        requestTiming?.let {
            it.requestEndTime = PAResponseMonitor.currentTimeMs()
            it.failurePhase = "REQUEST"
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        requestTiming?.let {
            it.requestHeadersEnded = true
            // For bodyless requests this marks the request's end; requestBodyEnd later overwrites
            // it when a body is sent.
            it.requestEndTime = PAResponseMonitor.currentTimeMs()
        }
    }

    override fun requestHeadersStart(call: Call) {
        requestTiming?.requestHeadersStarted = true
        // Marks the trace as sampled and makes it active before any network I/O for the request.
        callState.sampled = true
        PAResponseMonitor.pushTrace(callState)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        requestTiming?.let {
            it.responseBodyEnded = true
            it.responseBodyEndTime = PAResponseMonitor.currentTimeMs()
            it.responseBodyBytes = byteCount
        }
    }

    override fun responseBodyStart(call: Call) {
        requestTiming?.responseBodyStarted = true
    }

    override fun responseFailed(call: Call, ioe: IOException) {
        requestTiming?.let {
            it.responseBodyEndTime = PAResponseMonitor.currentTimeMs()
            // A failure after response headers started counts as a truncated body; one before them
            // counts as no response at all.
            it.failurePhase = if (it.responseStartTime > 0) "RESPONSE_BODY" else "NO_RESPONSE"
        }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        // Stored on callState even for unmonitored calls, because callEnd uses it to decide on an
        // HTTP error.
        callState.statusCode = response.code
        callState.tag = response.message
        requestTiming?.let {
            it.responseHeadersEnded = true
            it.responseCode = response.code
        }
    }

    override fun responseHeadersStart(call: Call) {
        // Pushes the trace again as the response begins.
        PAResponseMonitor.pushTrace(callState)
        requestTiming?.let {
            it.responseHeadersStarted = true
            it.responseStartTime = PAResponseMonitor.currentTimeMs()
        }
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        requestTiming?.secureConnectEndTime = PAResponseMonitor.currentTimeMs()
    }

    override fun secureConnectStart(call: Call) {
        requestTiming?.secureConnectStartTime = PAResponseMonitor.currentTimeMs()
    }
}
