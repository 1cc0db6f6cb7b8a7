/*
 * Builds the network client setup for requests that must carry the signed-in Xiaomi account's
 * token. BaseClientFactory makes one OkHttp client from the context, interceptor list and cookie
 * jar given here. The cookie jar adds an account cookie only to request URLs that contain a
 * registered path. Token and user id are fetched from AccountManager on each matching request.
 * Nothing from responses is kept, so each request builds its own cookie.
 */
package app.network.retrofit;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import app.network.interceptor.NetPermInterceptor;
import app.network.interceptor.ParamsInterceptor;
import app.privacy.PreferenceStore;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.UserIdUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import miui.accounts.ExtraAccountManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

public final class AccountClientFactory extends BaseClientFactory {
    /**
     * Single shared instance; volatile so the double-checked locking in getInstance hands other
     * threads a fully built object.
     */
    public static volatile AccountClientFactory instance;
    /**
     * Path fragments whose requests get the account cookie; static, so every instance shares it,
     * and the constructor fills it.
     */
    public static final ArrayList paths = new ArrayList();
    public final Context context;

    public AccountClientFactory(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // or other short-lived context.
        this.context = context.getApplicationContext();
        paths.add("/cpa/express/v2/getList");
    }

    /**
     * Lazily creates the singleton; the first caller's context is the one kept, and once an
     * instance exists later calls ignore their argument.
     */
    public static AccountClientFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountClientFactory.class) {
                if (instance == null) {
                    instance = new AccountClientFactory(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    public final List<Interceptor> getInterceptors() {
        // BaseClientFactory adds these in list order, so NetPermInterceptor runs before
        // ParamsInterceptor, and its EncryptInterceptor is added after both.
        return Arrays.asList(new NetPermInterceptor(context), new ParamsInterceptor(context));
    }

    @Override
    public final CookieJar getCookieJar() {
        // Cookies are built per request rather than stored; a URL such as
        // .../cpa/express/v2/getList?x=1 contains the registered path and gets an account cookie,
        // while any other URL gets an empty list.
        return new CookieJar() {
            @Override
            @NotNull
            public final List<Cookie> loadForRequest(@NotNull HttpUrl httpUrl) {
                Pair pair;
                ArrayList<Cookie> cookies = new ArrayList<>();
                Iterator it = paths.iterator();
                while (it.hasNext()) {
                    String path = (String) it.next();
                    URL url = null;
                    try {
                        // The URL is converted only for the string check; loadForRequest cannot
                        // throw checked exceptions, so a parse failure is rethrown unchecked.
                        url = new URL(httpUrl.toString());
                    } catch (MalformedURLException e) {
                        throw new RuntimeException(e);
                    }
                    if (url.toString().contains(path)) {
                        Context context = AccountClientFactory.this.context;
                        String cookie = null;
                        // With no account on the device no cookie is built and the request goes
                        // out without one.
                        if (UserIdUtils.hasXiaomiAccount(context)) {
                            Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
                            if (xiaomiAccount != null) {
                                try {
                                    // Blocking fetch of the account's token of type assistant; the
                                    // true argument asks AccountManager to notify the user if
                                    // sign-in is needed, and getResult waits on the calling
                                    // network thread.
                                    Bundle result = AccountManager.get(context).getAuthToken(xiaomiAccount, "assistant", null, true, null, null).getResult();
                                    String authToken = result.getString("authtoken");
                                    // The user id comes first from the token result, then from the
                                    // stored cUserId preference; only when both are empty is the
                                    // token invalidated and a fresh token and id pair fetched.
                                    String userId = result.getString("encrypted_user_id");
                                    if (TextUtils.isEmpty(userId)) {
                                        userId = PreferenceStore.prefs.getString("cUserId", null);
                                    }
                                    if (TextUtils.isEmpty(userId)) {
                                        boolean debug = DebugLog.DEBUG;
                                        Log.i("XiaomiAccount", "getAuthToken:cached cUserId is null, invalidate");
                                        pair = UserIdUtils.invalidateAndFetchToken(context, authToken);
                                    } else {
                                        pair = new Pair(authToken, userId);
                                    }
                                } catch (Exception ex) {
                                    boolean debug = DebugLog.DEBUG;
                                    Log.e("XiaomiAccount", "getAuthTokenAndUserId: ", ex);
                                    pair = null;
                                }
                            } else {
                                pair = null;
                            }
                            // Both a non-empty id and a parsed token are needed; a null parse
                            // result also means no cookie.
                            if (pair != null && !TextUtils.isEmpty((String) pair.second)) {
                                ExtendedAuthToken token = ExtendedAuthToken.parse((String) pair.first);
                                if (token != null) {
                                    // Example: token part abc and id u1 give the text
                                    // serviceToken=abc; cUserId=u1.
                                    cookie = "serviceToken=" + token.authToken + "; cUserId=" + (String) pair.second;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(cookie)) {
                            // Cookie.parse reads the text in Set-Cookie form, scoped to the
                            // request URL; a null result is dropped.
                            Cookie parsed = Cookie.parse(httpUrl, cookie);
                            if (parsed != null) {
                                cookies.add(parsed);
                            }
                        }
                    }
                }
                return cookies;
            }

            @Override
            public final void saveFromResponse(@NotNull HttpUrl httpUrl, @NotNull List<Cookie> list) {
            }
        };
    }
}
