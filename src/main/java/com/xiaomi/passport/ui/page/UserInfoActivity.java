/*
 * Shows the signed-in account's user details page and keeps it valid. On creation it closes itself
 * when no account exists. When the stored token is empty, it asks the account manager for
 * credentials and launches the returned re-login screen for a result. onPause cancels that pending
 * request, and onActivityResult closes the page if re-login fails or logout succeeds. The logout
 * button logs a stat event and passes logout to the account manager with a weakly held activity
 * handle.
 */
package com.xiaomi.passport.ui.page;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.xiaomi.accountsdk.account.stat.AccountStatInterface;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.accountmanager.PassportAccountManager;
import com.xiaomi.passport.ui.BaseActivity;
import com.xiaomi.passport.ui.internal.LayoutWrapperActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class UserInfoActivity extends LayoutWrapperActivity {
    /**
     * Request codes matched in onActivityResult: this one tags the re-login screen started from
     * the credential callback, and the next tags a logout result.
     */
    private static final int REQ_CODE_LOGIN_AGAIN = 1000;
    private static final int REQ_CODE_LOGOUT = 1001;

    private static final String TAG = "UserInfoActivity";

    /**
     * Pending credential request; it is non-null only from the request in onCreate until onPause
     * cancels it.
     */
    public AccountManagerFuture addAccountFuture;
    public PassportAccountManager accountManager;
    public Account currentAccount;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getString(R.string.passport_account_user_details);
        TextView headerTitle = titleView;
        // titleView is null when a subclass replaces the header view, so the title would have
        // nowhere to go.
        if (headerTitle == null) {
            throw new IllegalStateException("do ont call this method when you override onCreateHeaderView");
        }
        headerTitle.setText(title);

        accountManager = PassportAccountManager.get(this);
        currentAccount = accountManager.delegate.getAccount();
        // Without an account there is nothing to show; the return keeps the token check below from
        // running with a null account.
        if (currentAccount == null) {
            finish();
            com.bumptech.glide.manager.f_2.d(this, R.string.passport_no_account, Toast.LENGTH_SHORT);
            return;
        }

        // An empty or null token means credentials must be renewed before the details are shown.
        if (TextUtils.isEmpty(accountManager.getToken(currentAccount))) {
            addAccountFuture = accountManager.delegate.requestCredentials(currentAccount, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    final UserInfoActivity activity = UserInfoActivity.this;
                    try {
                        Bundle bundle = future.getResult();
                        Intent intent = bundle.getParcelable("intent");
                        if (intent != null) {
                            intent.putExtra("ref", "用户中心页面");
                            activity.startActivityForResult(intent, REQ_CODE_LOGIN_AGAIN);
                        }
                    } catch (OperationCanceledException e) {
                        AccountLogger.warn(TAG, "cancel", e);
                    } catch (IOException e) {
                        AccountLogger.warn(TAG, "io", e);
                    } catch (AuthenticatorException e) {
                        AccountLogger.warn(TAG, "auth", e);
                    }
                }
            });
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent rather than the one that first launched the
        // page.
        setIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Nulling the field makes a second pause a no-op; the request is not reissued on resume,
        // because only onCreate makes it.
        if (addAccountFuture != null) {
            addAccountFuture.cancel(true);
            addAccountFuture = null;
        }
    }

    @Override
    public final void inflateContent(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.passport_activity_user_info, parent);
    }

    @Override
    public final void inflateFooter(ViewGroup parent) {
        View.inflate(this, R.layout.passport_layout_user_info_footer, parent);
    }

    @Override
    public final BaseActivity.PageStat getTitleInfo() {
        // Uses the same ref string that is put on the re-login intent and the logout event.
        return new BaseActivity.PageStat("用户中心页面", null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case REQ_CODE_LOGIN_AGAIN:
                // Any result other than RESULT_OK, such as a cancel, closes the page because the
                // account was not re-authenticated.
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
            case REQ_CODE_LOGOUT:
                // Only a successful logout closes the page; a cancelled logout leaves it open, and
                // other request codes are ignored.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onLogoutClicked(View view) {
        AccountStatInterface.getInstance().logEvent("LoginOut", getString(R.string.passport_stat_tip_user_info_page_click_login_out),
                "ref", "用户中心页面");
        // The activity goes through a weak holder so the logout request does not keep this page
        // alive after it finishes.
        accountManager.logout(new ActivityRef(this));
    }

    // Holds the activity weakly for the logout request.
    public static final class ActivityRef {
        public final WeakReference<Activity> activityRef;

        public ActivityRef(UserInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }
}
