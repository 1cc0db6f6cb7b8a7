// Stand-in for the sign-in SDK's third-party sign-in provider base (auth.login.ThirdPartyAuthProvider):
// a provider is named by the sign-in service and says its app id and activity request code; it starts
// its sign-in from an activity, reads the result there, and leaves what it got as the pending request.
package auth.login;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public abstract class ThirdPartyAuthProvider {
    // The last sign-in a provider brought back (provider, app id, code), for the sign-in service.
    public static OAuthRequest pendingRequest;

    public final String providerName;
    // The caller's extra, handed on with the request.
    public String requestExtra;

    public ThirdPartyAuthProvider(String providerName) {
        this.providerName = providerName;
    }

    public abstract String getAppId(Context context);

    public abstract int getRequestCode();

    public boolean isAvailable(FragmentActivity activity) {
        return true;
    }

    public abstract void login(FragmentActivity activity);

    public abstract void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent intent);
}
