/*
 * Routes each logging callback of the imported b_2.c_2 interface to Android's error-level log,
 * forwarding any tag, message and throwable unchanged.
 */
package app.home.util;

import android.util.Log;

import com.xiaomi.accountsdk.utils.b_2;

public final class AccountLogger implements b_2.c_2 {
    @Override
    public final void a(String tag, Exception e) {
        Log.e(tag, e.getMessage(), e);
    }

    @Override
    public final void b(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public final void c(b_2.b_3 request) {
        // Requests are logged under the fixed tag "AccountRequest" using their toString form,
        // since this callback receives no tag.
        Log.e("AccountRequest", request.toString());
    }

    @Override
    public final void d(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }
}
