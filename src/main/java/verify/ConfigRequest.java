/*
 * Requests the given URL as a string with the parameter type set to 2, then turns the JSON body
 * into a VerifyConfig that holds maxDuration and frequency.
 */
package verify;

import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.utils.EasyMap;

import config.VerifyConfig;

import http.HttpRequester;
import http.RequestPackage;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigRequest implements Callable {
    public final String URL;

    public ConfigRequest(String path) {
        this.URL = path;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        String str = this.URL;
        try {
            RequestPackage.Response response = HttpRequester.getAsString(str, new EasyMap().easyPut("type", String.valueOf(2)), null, null, true);
            JSONObject jSONObject = new JSONObject(response.body);
            // optInt gives 0 for a key that is missing or not numeric, so a body of
            // {"maxDuration":30} yields maxDuration 30 and frequency 0.
            int optInt = jSONObject.optInt("maxDuration");
            int optInt2 = jSONObject.optInt("frequency");
            VerifyConfig config = new VerifyConfig();
            config.maxDuration = optInt;
            config.frequency = optInt2;
            return config;
        } catch (JSONException e) {
            // JSON, IO, access-denied and authentication failures all return null instead of
            // throwing, so callers must treat null as a failed fetch; any other exception
            // propagates out of call.
            com.xiaomi.accountsdk.utils.AccountLogger.warn("VerifyRequest", "fail to parse JSONObject", e);
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        } catch (AccessDeniedException e3) {
            e3.printStackTrace();
            return null;
        } catch (AuthenticationFailureException e4) {
            e4.printStackTrace();
            return null;
        }
    }
}
