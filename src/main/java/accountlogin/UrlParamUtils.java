/*
 * Merges extra query parameters into a URL. Existing parameters go into a map and entries from
 * params overwrite ones with the same name. The query is then rebuilt from the map, so parameter
 * order follows HashMap iteration.
 */
package accountlogin;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class UrlParamUtils {

    public static String appendQueryParams(String url, HashMap<String, String> params) {
        HashMap<String, String> paramsMap = new HashMap<>();
        Uri uri = Uri.parse(url);
        try {
            for (String name : uri.getQueryParameterNames()) {
                paramsMap.put(name, uri.getQueryParameter(name));
            }
        } catch (UnsupportedOperationException e) {
            return url;
        }
        paramsMap.putAll(params);
        Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
        urlBuilder.clearQuery();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }
}
