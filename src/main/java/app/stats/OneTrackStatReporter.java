/*
 * Sends statistics to OneTrack. The constructor creates the tracker, registers language and
 * SDK-version common properties through c, and then installs a MiStatsNetworkReporter as the
 * metrics sink. g converts a NetworkEvent into a service-quality event, c sets common properties,
 * and f tracks a named event.
 */
package app.stats;

import android.net.Uri;

import app.metrics.MetricsHolder;
import com.miui.personalassistant.PAApplication;
import com.xiaomi.accountsdk.account.stat.AccountStatInterface;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.ServiceQualityEvent;

import java.util.HashMap;
import java.util.Locale;

/**
 * 通过 OneTrack 上报统计
 */
public final class OneTrackStatReporter extends AccountStatInterface {

    public final OneTrack oneTrack;

    public OneTrackStatReporter(PAApplication paApplication, OneTrack.Mode mode) {
        this.oneTrack = OneTrack.createInstance(paApplication, new Configuration.Builder().setAppId("YOUR_ONETRACK_APP_ID").setMode(mode).setChannel("default").setAutoTrackActivityAction(true).setExceptionCatcherEnable(true).setInternational(false).build());
        HashMap hashMap = new HashMap();
        hashMap.put("language", Locale.getDefault().getLanguage());
        hashMap.put("account_sdk_version", "5.3.0.release.78");
        c(hashMap);
        // Replaces whatever sink MetricsHolder held, so later network metrics are reported as
        // NetworkEvents.
        MetricsHolder.instance = new MiStatsNetworkReporter();
    }

    @Override
    public final void g(NetworkEvent networkEvent) {
        ServiceQualityEvent.ResultType success = ServiceQualityEvent.ResultType.SUCCESS;
        int i = networkEvent.resultCode;
        // Any resultCode other than 1 or 2, such as the 0 sent by reportEvent, stays SUCCESS.
        if (i == 1) {
            success = ServiceQualityEvent.ResultType.FAILED;
        } else if (i == 2) {
            success = ServiceQualityEvent.ResultType.TIMEOUT;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        Uri parse = Uri.parse(networkEvent.url);
        String scheme = parse.getScheme();
        String path = parse.getPath();
        String host = parse.getHost();
        // Opaque URIs are skipped because getQueryParameterNames throws
        // UnsupportedOperationException for them. For the query x=1&x=2&y=3 the map gets x=1 and
        // y=3, the first value for each name.
        if (!parse.isOpaque()) {
            for (String name : parse.getQueryParameterNames()) {
                hashMap.put(name, parse.getQueryParameter(name));
            }
        }
        // Retry count and duration are always sent as zero, and the request timestamp is taken
        // from the event.
        ServiceQualityEvent build = new ServiceQualityEvent.Builder().setScheme(scheme).setHost(host).setPath(path).setExtraParams(hashMap).setResponseCode(networkEvent.httpCode).setResultType(success).setRequestTimestamp(networkEvent.timestamp).setRetryCount(0).setDuration(0L).setExceptionTag(networkEvent.exceptionTag).build();
        this.oneTrack.trackServiceQualityEvent(build);
    }

    @Override
    public final void c(HashMap hashMap) {
        this.oneTrack.setCommonProperty(hashMap);
    }

    @Override
    public final void f(String eventName, HashMap hashMap) {
        // track always receives a map, empty when none was given.
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        this.oneTrack.track(eventName, hashMap);
    }
}
