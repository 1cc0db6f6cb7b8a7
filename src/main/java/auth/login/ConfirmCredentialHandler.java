/*
 * Completes credential confirmation once account info arrives. It saves the account and its
 * service info, sends the authenticator result at most once, and closes the activity with a
 * success result.
 */
package auth.login;

import android.os.Bundle;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.accountmanager.PassportAccountManager;
import com.xiaomi.passport.ui.internal.ConfirmCredentialActivity;

import passportutil.AuthResultBundles;

public final class ConfirmCredentialHandler {

    public final ConfirmCredentialActivity activity;
    public final String credential;

    public ConfirmCredentialHandler(ConfirmCredentialActivity confirmCredentialActivity, String str) {
        this.activity = confirmCredentialActivity;
        this.credential = str;
    }

    public final void onAccountInfoReceived(AccountInfo accountInfo) {
        ConfirmCredentialActivity confirmCredentialActivity = this.activity;
        PassportAccountManager.get(confirmCredentialActivity).saveAccount(accountInfo);
        PassportAccountManager.get(confirmCredentialActivity).saveServiceInfo(confirmCredentialActivity.serviceId, accountInfo);
        Bundle result = AuthResultBundles.create(accountInfo, confirmCredentialActivity.getIntent().getBooleanExtra("need_retry_on_authenticator_response_result", false));
        // Only the caller that flips resultSent from false to true sends the result, so a second
        // delivery of account info does not send it again.
        if (confirmCredentialActivity.resultSent.compareAndSet(false, true)) {
            Bundle extras = confirmCredentialActivity.getIntent().getExtras();
            // Without intent extras no result is sent, yet the activity still finishes with
            // RESULT_OK (-1).
            if (extras != null) {
                PassportAccountManager.get(confirmCredentialActivity).sendAuthenticatorResult(result, extras.getParcelable("accountAuthenticatorResponse"));
            }
        }
        confirmCredentialActivity.setResult(-1);
        confirmCredentialActivity.finish();
    }
}
