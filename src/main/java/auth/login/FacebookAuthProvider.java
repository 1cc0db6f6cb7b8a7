/*
 * Drives Facebook login through the SDK's LoginManager. login registers this object as callback on
 * a new CallbackManager and requests read permissions. onActivityResult forwards results to that
 * manager, and onSuccess stores the access token as the pending OAuth request. login must run
 * before onActivityResult, since the callback manager is only created there; a result that arrives
 * first is only tagged as a failure.
 */
package auth.login;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.StatusBarVisibilityUtils;
import com.xiaomi.accountsdk.utils.AccountLogger;

import java.util.ArrayList;

public final class FacebookAuthProvider extends ThirdPartyAuthProvider implements FacebookCallback<LoginResult> {

    public CallbackManager callbackManager;

    /**
     * Copied in login, so it must be set before then, since new ArrayList(null) throws.
     */
    public ArrayList permissions;

    public FacebookAuthProvider(String providerId) {
        super(providerId);
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final String getAppId(Context context) {
        return context.getString(R.string.facebook_application_id);
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final int getRequestCode() {
        if (!FacebookSdk.isInitialized()) {
            return -100;
        }
        return CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final void onActivityResult(FragmentActivity fragmentActivity, int requestCode, int resultCode, Intent intent) {
        CallbackManager callbackManager = this.callbackManager;
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        } else {
            StatusBarVisibilityUtils.setLogTag("FacebookAuthFail");
        }
    }

    @Override // auth.login.ThirdPartyAuthProvider
    public final void login(FragmentActivity fragmentActivity) {
        fragmentActivity.getApplicationContext();
        // A new CallbackManager on each login replaces the earlier one, so results go to the
        // latest registration.
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager instance = LoginManager.getInstance();
        instance.registerCallback(this.callbackManager, this);
        // Works on a copy, so the configured list stays as it is; email and public_profile are
        // added only when absent, so [email] becomes [email, public_profile] without a duplicate.
        ArrayList arrayList = new ArrayList(this.permissions);
        if (!arrayList.contains("email")) {
            arrayList.add("email");
        }
        if (!arrayList.contains("public_profile")) {
            arrayList.add("public_profile");
        }
        instance.logInWithReadPermissions(fragmentActivity, arrayList);
    }

    // As with Google, only the code the provider gives back (here the access token) is kept, as the
    // pending OAuth request; a cancelled or failed login leaves pendingRequest unchanged.
    @Override // com.facebook.FacebookCallback
    public final void onSuccess(LoginResult loginResult) {
        ThirdPartyAuthProvider.pendingRequest = new OAuthRequest(this.providerName, FacebookSdk.getApplicationId(), loginResult.getAccessToken().getToken(), this.requestExtra);
    }

    @Override // com.facebook.FacebookCallback
    public final void onCancel() {
    }

    @Override // com.facebook.FacebookCallback
    public final void onError(FacebookException e) {
        // Only errors set the failure tag and log the throwable.
        StatusBarVisibilityUtils.setLogTag("FacebookAuthFail");
        AccountLogger.logThrowable("FacebookAuthProvider", "Facebook sign in failed", e);
    }
}
