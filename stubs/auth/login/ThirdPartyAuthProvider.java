// Stand-in for the sign-in SDK's third-party sign-in provider base (auth.login.ThirdPartyAuthProvider):
// a provider is named by the sign-in service and says its app id and activity request code.
package auth.login;

import android.content.Context;

public abstract class ThirdPartyAuthProvider {
    public final String providerName;

    public ThirdPartyAuthProvider(String providerName) {
        this.providerName = providerName;
    }

    public abstract String getAppId(Context context);

    public abstract int getRequestCode();
}
