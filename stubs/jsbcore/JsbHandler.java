// Stand-in for the sign-in SDK's script-bridge handler base (package jsbcore in this tree): a named
// method the page calls with JSON parameters.
package jsbcore;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

public abstract class JsbHandler {
    public abstract String getMethodName();

    public abstract JsbResult handle(PassportJsbWebView webView, JSONObject params)
            throws PassportJsbMethodException;

    /** The named text parameter, or null when the page sent none. */
    protected String getStringParam(JSONObject params, String name) {
        if (params == null || params.isNull(name)) {
            return null;
        }
        return params.optString(name);
    }
}
