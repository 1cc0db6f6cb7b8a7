/*
 * Captures AppPackagesResult as a Gson type so that a response body can be parsed into it.
 */
package shopping;

import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.service.shopping.model.bean.AppPackagesResult;

class AppPackagesTypeToken extends TypeToken<AppPackagesResult> {
    public AppPackagesTypeToken() {
    }
}
