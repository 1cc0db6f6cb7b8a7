/*
 * Performs one authorization on a worker thread. It snapshots the builder's config and rejects a
 * missing context, client id or redirect url with IllegalArgumentException. It then passes those
 * values and the weak activity reference to the authorizer, whose return value becomes the result.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.account.openauth.AuthorizeActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public final class AuthorizeCallable implements Callable {
    public final AuthorizeBuilder request;
    public final WeakReference activityRef;

    public AuthorizeCallable(AuthorizeBuilder request, WeakReference activityRef) {
        this.request = request;
        this.activityRef = activityRef;
    }

    @Override
    public final Object call() throws Exception {
        // Read when call runs, not when the task was submitted, so builder edits made in between
        // take effect.
        com.xiaomi.account.auth.c_2.a_2 source = this.request.authConfig;
        // Copy the builder's settings into a fresh config with default values
        com.xiaomi.account.auth.c_2.a_2 config = new com.xiaomi.account.auth.c_2.a_2();
        config.a = null;
        config.b = null;
        config.c = null;
        Boolean disabled = config.d = Boolean.FALSE;
        config.e = AuthorizeActivity.class;
        config.f = "code";
        config.h = Boolean.TRUE;
        config.i = disabled;
        // Every default set above is overwritten here. The snapshot therefore equals the builder's
        // config at this moment, and later builder edits cannot change this run.
        config.a = source.a;
        config.b = source.b;
        config.c = source.c;
        config.d = source.d;
        config.e = source.e;
        config.f = source.f;
        config.g = source.g;
        config.h = source.h;
        config.i = source.i;
        com.xiaomi.account.auth.c_2 options = new com.xiaomi.account.auth.c_2(config);
        Context context = options.g;
        if (context == null) {
            throw new IllegalArgumentException("not set Context or Activity!!!");
        }
        String clientId = options.b;
        // TextUtils.isEmpty rejects both null and the empty string.
        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalArgumentException("client id is error!!!");
        }
        String redirectUrl = options.c;
        if (TextUtils.isEmpty(redirectUrl)) {
            throw new IllegalArgumentException("redirect url is empty!!!");
        }
        com.xiaomi.account.auth.b_2 authorizer = new com.xiaomi.account.auth.b_2();
        authorizer.a = context;
        authorizer.b = clientId;
        authorizer.c = redirectUrl;
        return authorizer.a(activityRef, options);
    }
}
