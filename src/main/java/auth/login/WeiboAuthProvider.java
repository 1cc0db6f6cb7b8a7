/*
 * Abstract provider that sets only the app id resource and request code 32973; everything else
 * comes from ThirdPartyAuthProvider or from subclasses.
 */
package auth.login;

import android.content.Context;

import com.miui.personalassistant.R;

public abstract class WeiboAuthProvider extends ThirdPartyAuthProvider {
    public WeiboAuthProvider(String providerId) {
        super(providerId);
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final String getAppId(Context context) {
        return context.getString(R.string.weibo_application_id);
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final int getRequestCode() {
        return 32973;
    }
}
