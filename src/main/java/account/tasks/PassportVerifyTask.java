/*
 * Sends a signed request to the passport service carrying a fixed sid of passport, an app id and a
 * locale, then checks the JSON reply. A reply with code 0 yields Boolean.TRUE. A nonzero code, or
 * a body that does not parse, is raised as an InvalidResponseException, so callers see failure
 * only as a thrown exception.
 */
package account.tasks;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.serverpassthrougherror.data.PassThroughErrorInfo;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.EasyMap;

import java.util.AbstractMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import network.ParamSigner;

public final class PassportVerifyTask implements Callable {
    public final String appId;
    public final String locale;

    public PassportVerifyTask(String appId, String locale) {
        this.appId = appId;
        this.locale = locale;
    }

    @Override
    public final Object call() throws Exception {
        boolean flag = XMPassport.a;
        AbstractMap params = new EasyMap<>();
        params.put("sid", "passport");
        params.put("appid", this.appId);
        params.put("_locale", this.locale);
        final String response = XMPassport.m(
                ParamSigner.request(com.xiaomi.accountsdk.account.c_2.q, params, null, null, true));

        try {
            JSONObject json = new JSONObject(response);
            // getInt throws JSONException when code is absent, so such a reply takes the json
            // error path instead of counting as success.
            final int code = json.getInt("code");
            PassThroughErrorInfo passThroughErrorInfo = new PassThroughErrorInfo(json);
            final String desc = json.optString("description");
            // For example, a reply with code 1 and a description throws with that code, that
            // description and the pass-through error info.
            if (code != 0) {
                throw new InvalidResponseException(code, desc, passThroughErrorInfo);
            }
        } catch (JSONException e) {
            com.xiaomi.accountsdk.utils.AccountLogger.warn("XMPassport", "json error", e);
            throw new InvalidResponseException("json error");
        }
        return Boolean.TRUE;
    }
}
