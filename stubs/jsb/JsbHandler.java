// Stand-in for the sign-in SDK's script-bridge method base (package jsb in this tree): a named
// method the page calls with a JSON argument.
package jsb;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

public abstract class JsbHandler {
    public abstract String getName();

    public abstract JsbResult invoke(PassportJsbWebView webView, JSONObject object)
            throws PassportJsbMethodException;
}
