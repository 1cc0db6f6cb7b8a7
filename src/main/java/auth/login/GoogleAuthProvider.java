/*
 * Drives Google sign-in. login starts the sign-in intent, asking for a server auth code and email,
 * and onActivityResult reads the returned account and keeps its server auth code as the pending
 * OAuth request. Both sides use request code 32, and the provider is available only when Play
 * services report success.
 */
package auth.login;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.StatusBarVisibilityUtils;
import com.xiaomi.accountsdk.utils.AccountLogger;

public final class GoogleAuthProvider extends ThirdPartyAuthProvider {
    public GoogleAuthProvider(String providerId) {
        super(providerId);
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final String getAppId(Context context) {
        return context.getString(R.string.google_application_id);
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final int getRequestCode() {
        return 32;
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final boolean isAvailable(FragmentActivity fragmentActivity) {
        // 0 is ConnectionResult.SUCCESS; any other status, such as services missing or out of
        // date, marks the provider unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(fragmentActivity) == 0;
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final void onActivityResult(FragmentActivity fragmentActivity, int requestCode, int resultCode, Intent intent) {
        // Results for other request codes are ignored, so an activity can pass every result here.
        if (requestCode == 32) {
            Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                GoogleSignInAccount result = signedInAccountFromIntent.getResult(ApiException.class);
                // A null account or a null server auth code leaves pendingRequest as it was, with
                // no log.
                if (result != null) {
                    String serverAuthCode = result.getServerAuthCode();
                    if (serverAuthCode != null) {
                        ThirdPartyAuthProvider.pendingRequest = new OAuthRequest(this.providerName, getAppId(fragmentActivity), serverAuthCode, this.requestExtra);
                    }
                }
            } catch (ApiException e) {
                StatusBarVisibilityUtils.setLogTag("GoogleAuthFail");
                AccountLogger.logThrowable("GoogleAuthProvider", "Google sign in failed", e);
            }
        }
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final void login(FragmentActivity fragmentActivity) {
        // The same application id string serves as the server client id here and, through
        // getAppId, as the app id in the OAuth request.
        String string = fragmentActivity.getString(R.string.google_application_id);
        fragmentActivity.startActivityForResult(GoogleSignIn.getClient(fragmentActivity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestServerAuthCode(string).requestEmail().build()).getSignInIntent(), 32);
    }
}
