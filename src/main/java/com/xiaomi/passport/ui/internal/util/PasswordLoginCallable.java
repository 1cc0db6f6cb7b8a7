/*
 * Runs a password login as a Callable: the given parameters are copied field by field into a new
 * builder, the g value is replaced by LoginDefaults.fallbackValue() when it is empty, and the
 * rebuilt parameters go to XMPassport.i, whose result is returned.
 */
package com.xiaomi.passport.ui.internal.util;

import android.text.TextUtils;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;

import java.util.concurrent.Callable;

import logindefaults.LoginDefaults;

public final class PasswordLoginCallable implements Callable {
    public final PasswordLoginParams params;

    public PasswordLoginCallable(PasswordLoginParams params) {
        this.params = params;
    }

    @Override
    public final Object call() throws Exception {
        String defaultsName = LoginDefaults.name;
        PasswordLoginParams source = this.params;
        // Copy the parameters into a fresh builder so a missing value can be filled in
        PasswordLoginParams.b_2 builder = new PasswordLoginParams.b_2();
        builder.a = source.a;
        builder.b = source.b;
        builder.c = source.c;
        builder.d = source.d;
        builder.e = source.e;
        builder.f = source.f;
        // The chained assignment stores source.g in both builder.g and value, so the emptiness
        // check below reads the copied value.
        String value = builder.g = source.g;
        builder.h = source.h;
        builder.i = source.i;
        builder.j = source.j;
        builder.k = source.k;
        builder.l = source.l;
        builder.n = source.n;
        builder.m = source.m;
        // TextUtils.isEmpty is true for null and for "", so both get the fallback; only the
        // builder's copy changes.
        if (TextUtils.isEmpty(value)) {
            builder.g = LoginDefaults.fallbackValue();
        }
        // Any exception from XMPassport.i passes straight out of call().
        return XMPassport.i(new PasswordLoginParams(builder));
    }
}
