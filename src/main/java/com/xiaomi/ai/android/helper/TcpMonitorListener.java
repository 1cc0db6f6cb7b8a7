/*
 * Times each phase of an OkHttp call and logs a summary when it ends or fails. The factory gives
 * each Call its own listener, and OkHttp's callbacks record System.nanoTime() marks into the
 * instance's fields. callStart clears the marks and draws a request id. callEnd turns start/end
 * pairs into millisecond durations and labels the connection REUSED or NEW. callFailed names the
 * last phase reached from whichever marks are set.
 */
package com.xiaomi.ai.android.helper;

import com.xiaomi.ai.api.common.APIUtils;
import logging.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class TcpMonitorListener extends EventListener {
    // All timestamps are System.nanoTime() values; 0 means the phase has not been reached.
    public long callStartTime = 0;
    public long dnsStartTime = 0;
    public long dnsEndTime = 0;
    public long connectStartTime = 0;
    public long connectEndTime = 0;
    public long secureConnectStartTime = 0;
    public long secureConnectEndTime = 0;
    public long requestHeadersStartTime = 0;
    public long requestHeadersEndTime = 0;
    public long requestBodyStartTime = 0;
    public long requestBodyEndTime = 0;
    public long responseHeadersStartTime = 0;
    public long responseHeadersEndTime = 0;
    public long responseBodyStartTime = 0;
    public long responseBodyEndTime = 0;
    /**
     * Drawn fresh in callStart so the start log line can be matched with the callEnd summary.
     */
    public String requestId = null;

    /**
     * A new listener per Call keeps concurrent calls from overwriting each other's timestamps,
     * since the fields are plain per-instance state.
     */
    public static EventListener.Factory get() {
        return new EventListener.Factory() {
            @Override
            public final EventListener create(Call call) {
                return new TcpMonitorListener();
            }
        };
    }

    @Override // okhttp3.EventListener
    public void callStart(Call call) {
        this.callStartTime = System.nanoTime();
        // Every phase mark is reset so zero again means "not reached", even if this instance has
        // seen an earlier call.
        this.dnsStartTime = 0L;
        this.dnsEndTime = 0L;
        this.connectStartTime = 0L;
        this.connectEndTime = 0L;
        this.secureConnectStartTime = 0L;
        this.secureConnectEndTime = 0L;
        this.requestHeadersStartTime = 0L;
        this.requestHeadersEndTime = 0L;
        this.requestBodyStartTime = 0L;
        this.requestBodyEndTime = 0L;
        this.responseHeadersStartTime = 0L;
        this.responseHeadersEndTime = 0L;
        this.responseBodyStartTime = 0L;
        this.responseBodyEndTime = 0L;
        this.requestId = APIUtils.randomRequestId(false);
        Logger.info("TcpMonitorListener", "callStart: Request started. " + this.requestId);
    }

    @Override // okhttp3.EventListener
    public void callEnd(Call call) {
        long now = System.nanoTime();
        long callStart = this.callStartTime;
        long responseBodyTime = 0;
        // If callStart never ran, callStartTime is 0 and the total is reported as 0 rather than a
        // huge value.
        long totalTime = callStart > 0 ? TimeUnit.NANOSECONDS.toMillis(now - callStart) : 0L;
        long dnsStart = this.dnsStartTime;
        // A phase duration is computed only when both its marks are nonzero, otherwise 0. Example:
        // start 1,000,000 ns and end 4,500,000 ns give 3,500,000 ns, which toMillis truncates to 3
        // ms.
        long dnsTime = (dnsStart <= 0 || this.dnsEndTime <= 0) ? 0L : TimeUnit.NANOSECONDS.toMillis(this.dnsEndTime - dnsStart);
        long connectStart = this.connectStartTime;
        long tcpTime = (connectStart <= 0 || this.connectEndTime <= 0) ? 0L : TimeUnit.NANOSECONDS.toMillis(this.connectEndTime - connectStart);
        long secureConnectStart = this.secureConnectStartTime;
        long tlsTime = (secureConnectStart <= 0 || this.secureConnectEndTime <= 0) ? 0L : TimeUnit.NANOSECONDS.toMillis(this.secureConnectEndTime - secureConnectStart);
        long requestHeadersStart = this.requestHeadersStartTime;
        long requestHeaderTime = (requestHeadersStart <= 0 || this.requestHeadersEndTime <= 0) ? 0L : TimeUnit.NANOSECONDS.toMillis(this.requestHeadersEndTime - requestHeadersStart);
        long requestBodyStart = this.requestBodyStartTime;
        long requestBodyTime = (requestBodyStart <= 0 || this.requestBodyEndTime <= 0) ? 0L : TimeUnit.NANOSECONDS.toMillis(this.requestBodyEndTime - requestBodyStart);
        long responseHeadersStart = this.responseHeadersStartTime;
        long responseHeaderTime = (responseHeadersStart <= 0 || this.responseHeadersEndTime <= 0) ? 0L : TimeUnit.NANOSECONDS.toMillis(this.responseHeadersEndTime - responseHeadersStart);
        long responseBodyStart = this.responseBodyStartTime;
        // The same both-marks rule as the other phases, written as an if so responseBodyTime keeps
        // its initial 0 when either mark is missing.
        if (responseBodyStart > 0 && this.responseBodyEndTime > 0) {
            responseBodyTime = TimeUnit.NANOSECONDS.toMillis(this.responseBodyEndTime - responseBodyStart);
        }
        // No DNS, TCP or TLS phase means a pooled connection was reused
        if (dnsTime == 0L && tcpTime == 0L && tlsTime == 0L) {
            // Because durations are truncated to whole milliseconds, DNS, TCP and TLS phases each
            // under 1 ms also lead to this branch.
            Logger.info("TcpMonitorListener", String.format("callEnd: Summary [REUSED, RequestId=%s, Total=%dms, RequestHeader=%dms, RequestBody=%dms, ResponseHeader=%dms, ResponseBody=%dms]", this.requestId, Long.valueOf(totalTime), Long.valueOf(requestHeaderTime), Long.valueOf(requestBodyTime), Long.valueOf(responseHeaderTime), Long.valueOf(responseBodyTime)));
            return;
        }
        // Only new connections report the DNS, TCP and TLS figures; the values follow the order of
        // the format placeholders.
        Logger.info("TcpMonitorListener", String.format("callEnd: Summary [NEW, RequestId=%s, Total=%dms, DNS=%dms, TCP=%dms, TLS=%dms, RequestHeader=%dms, RequestBody=%dms, ResponseHeader=%dms, ResponseBody=%dms]", this.requestId, Long.valueOf(totalTime), Long.valueOf(dnsTime), Long.valueOf(tcpTime), Long.valueOf(tlsTime), Long.valueOf(requestHeaderTime), Long.valueOf(requestBodyTime), Long.valueOf(responseHeaderTime), Long.valueOf(responseBodyTime)));
    }

    @Override // okhttp3.EventListener
    public void callFailed(Call call, IOException exception) {
        long now = System.nanoTime();
        long callStart = this.callStartTime;
        // Zero if callStart was never recorded, as in callEnd.
        long elapsed = callStart > 0 ? TimeUnit.NANOSECONDS.toMillis(now - callStart) : 0L;
        StringBuilder sb = new StringBuilder();
        sb.append("callFailed: Request failed after ");
        sb.append(elapsed);
        sb.append("ms, phase=");
        // Checks marks from the latest phase back to the earliest, so the first nonzero one wins.
        // Example: if dnsStart, dnsEnd and connectStart are set but nothing later, the result is
        // "TCP connection". If connectEnd is set but neither request mark has ended, it is
        // "Sending request".
        sb.append(this.responseHeadersEndTime > 0 ? "Response body" : this.responseHeadersStartTime > 0 ? "Response headers" : (this.requestBodyEndTime > 0 || this.requestHeadersEndTime > 0) ? "Waiting for response" : (this.secureConnectEndTime > 0 || this.connectEndTime > 0) ? "Sending request" : this.secureConnectStartTime > 0 ? "TLS handshake" : this.connectStartTime > 0 ? "TCP connection" : this.dnsStartTime > 0 ? "DNS lookup" : "Unknown");
        sb.append(", error=");
        // StringBuilder appends the text "null" when the exception has no message.
        sb.append(exception.getMessage());
        Logger.error("TcpMonitorListener", sb.toString());
    }

    @Override // okhttp3.EventListener
    public void dnsStart(Call call, String domainName) {
        this.dnsStartTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void dnsEnd(Call call, String domainName, List<InetAddress> list) {
        this.dnsEndTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Overwritten on each call to this method, so with several connection attempts only the
        // latest start is kept.
        this.connectStartTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // Recorded after the superclass hook. A nonzero value here makes callFailed report
        // "Sending request" if no later mark is set.
        this.connectEndTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void requestHeadersStart(Call call) {
        this.requestHeadersStartTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void requestHeadersEnd(Call call, Request request) {
        // Together with requestBodyEndTime, this makes callFailed report "Waiting for response"
        // once headers are sent.
        this.requestHeadersEndTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void requestBodyStart(Call call) {
        this.requestBodyStartTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void requestBodyEnd(Call call, long byteCount) {
        this.requestBodyEndTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void responseHeadersStart(Call call) {
        this.responseHeadersStartTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void responseHeadersEnd(Call call, Response response) {
        // Once set, callFailed attributes any failure to the "Response body" phase.
        this.responseHeadersEndTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void responseBodyStart(Call call) {
        this.responseBodyStartTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void responseBodyEnd(Call call, long byteCount) {
        // The final mark; it is read only by callEnd and not by callFailed's phase choice.
        this.responseBodyEndTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void secureConnectStart(Call call) {
        // A nonzero value with no connectEnd or later mark makes callFailed report "TLS
        // handshake".
        this.secureConnectStartTime = System.nanoTime();
    }

    @Override // okhttp3.EventListener
    public void secureConnectEnd(Call call, Handshake handshake) {
        // Paired with secureConnectStartTime for the TLS figure, and also one of the marks
        // callFailed checks for "Sending request".
        this.secureConnectEndTime = System.nanoTime();
    }
}
