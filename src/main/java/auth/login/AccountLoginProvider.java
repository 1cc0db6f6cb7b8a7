/*
 * Supplies the intents the authenticator uses: sign-in opens the login activity, settings opens
 * credential confirmation, and auth opens a bridged web page for a given URL. createAuthIntent
 * turns on the bridge, title and toggle, uses mode none with no URL interceptors or prepare tasks,
 * then attaches the service id and the authenticator response.
 */
package auth.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import auth.intent.AuthenticatorIntentProvider;
import com.xiaomi.passport.ui.internal.ConfirmCredentialActivity;
import com.xiaomi.passport.ui.internal.PassportJsbWebViewActivity;
import com.xiaomi.passport.ui.page.AccountLoginActivity;
import com.xiaomi.passport.webview.UrlInterceptor;
import com.xiaomi.passport.webview.UrlLoadPrepareTask;

import jsbweb.PageParams;
import passportutil.PassportEnv;

public final class AccountLoginProvider extends AuthenticatorIntentProvider {
    @Override // auth.intent.AuthenticatorIntentProvider
    public final Intent createSignInIntent(Context context) {
        return new Intent(context, AccountLoginActivity.class);
    }

    @Override // auth.intent.AuthenticatorIntentProvider
    public final Intent createSettingsIntent(Context context) {
        return new Intent(context, ConfirmCredentialActivity.class);
    }

    @Override // auth.intent.AuthenticatorIntentProvider
    public final Intent createAuthIntent(Context context, Parcelable parcelable, String str, String str2, Bundle bundle) {
        PageParams.Builder builder = new PageParams.Builder();
        builder.url = str;
        builder.enableJsb = true;
        builder.showTitle = true;
        builder.settings = PageParams.Settings.create(PassportEnv.current, null, true);
        builder.toggle = new PageParams.Toggle(true);
        builder.mode = new PageParams.Mode("none", null);
        UrlInterceptor[] interceptors = new UrlInterceptor[0];
        UrlLoadPrepareTask[] tasks = new UrlLoadPrepareTask[0];
        builder.urlHandlers = new PageParams.UrlHandlers(interceptors, tasks, null);
        PageParams pageParams = new PageParams(builder);
        Intent intent = PassportJsbWebViewActivity.createIntent(context, pageParams).putExtra("service_id", str2).putExtra("accountAuthenticatorResponse", parcelable);
        // Bundle extras are added last, so a key such as service_id in bundle replaces the value
        // set above.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
