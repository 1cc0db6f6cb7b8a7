/*
 * Turns a list of ad maps into tracking records and sends monitor pings as a side effect. For each
 * map, only its "ex" value goes into the returned list. The map's click or view monitor URLs are
 * sent through AdvertInfoKt.trackOneTrackMonitor, and URLs containing a fixed monitor host are
 * first passed through fillMonitorUrl.
 */
package app.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.stat.advert.bean.AdvertInfoKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AdTrackBuilder {

    public static ArrayList buildAdTrackList(String action,List list) {
        // Null or empty input returns null, not an empty list.
        if (list == null || list.isEmpty()) {
            return null;
        }
        ArrayList adList = new ArrayList();
        for (Object next : list) {
            // Elements must be Maps, and the URL lists must be ArrayLists of Strings, or the casts
            // and toArray throw.
            Map map = (Map) next;
            HashMap adTrackInfo = new HashMap();
            adTrackInfo.put("ex", map.get("ex"));
            // The record is added before the URLs are checked, so every map yields one entry even
            // when it has no monitor URLs.
            adList.add(adTrackInfo);
            ArrayList monitorUrls = null;
            // Only the exact action "clickMaMlAdTrack" picks the click URLs; any other action,
            // including null, picks the view URLs.
            if (TextUtils.equals("clickMaMlAdTrack", action)) {
                monitorUrls = (ArrayList) map.get("clickMonitorUrls");
            }else{
                monitorUrls = (ArrayList) map.get("viewMonitorUrls");
            }
            if (monitorUrls == null) {
                continue;
            }
            ArrayList monitorUrlsList = monitorUrls;
            String[] strArr = (String[]) monitorUrlsList.toArray(new String[monitorUrlsList.size()]);
            ArrayList fillUrls = null;
            if (strArr == null) {
                fillUrls = null;
            }else{
                // One UUID is made per map and shared by all of that map's URLs; the next map gets
                // a new one.
                String fillId = UUID.randomUUID().toString();
                ArrayList filledUrls = new ArrayList();
                for (String url : strArr) {
                    if (url.contains("https://monitor-check.ad.example")) {
                        url = AdvertInfoKt.fillMonitorUrl(url, "onetrack", fillId);
                    }
                    filledUrls.add(url);
                }
                fillUrls = filledUrls;
            }

            List urls = fillUrls;
            Context context = PAApplication.sInstance;
            AdvertInfoKt.trackOneTrackMonitor(urls, context);
        }
        return adList;
    }
}
