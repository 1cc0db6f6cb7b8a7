/*
 * Implements the removeAccount bridge method: the handler checks authorization and that an account
 * exists, starts RemoveAccountTask on an AsyncTaskRunner and returns true at once. The task's
 * Boolean outcome reaches the page later through RemoveAccountCallback. The running task is kept
 * in pendingTask so that release can cancel it.
 */
package app.jsb.handlers;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.xiaomi.accountsdk.utils.b_2;
import com.xiaomi.passport.accountmanager.IXiaomiAccountManager;
import com.xiaomi.passport.accountmanager.q_2;
import com.xiaomi.passport.accountmanager.u_2;
import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

import jsbcore.JsbHandler;
import jsbcore.JsbResult;
import tasks.AsyncTaskRunner;
import web.CookieManagerProvider;

/**
 * 移除存储在当前设备的小米账号。
 */
public final class RemoveAccountHandler extends JsbHandler {
    /**
     * Set by handle and cleared by release; only the most recently started runner is kept.
     */
    public AsyncTaskRunner<Boolean> pendingTask;

    @Override
    public String getMethodName() {
        return "removeAccount";
    }

    @Override
    public JsbResult handle(PassportJsbWebView webView, JSONObject params) throws PassportJsbMethodException {
        // This check runs before the account lookup, so its failure takes precedence over the
        // no-account error.
        ensureAuthorized(webView);

        Context context = webView.getContext().getApplicationContext();
        Account account = q_2.o(context).a.d();
        // With no account, the call fails synchronously with code 105 and no task is started.
        if (account == null) {
            throw new PassportJsbMethodException(105, "no account");
        }
        String callbackId = getStringParam(params, "callbackId");

        pendingTask = new AsyncTaskRunner<>(
                new RemoveAccountTask(context),
                new RemoveAccountCallback(webView, callbackId),
                null
        );
        pendingTask.start();

        // This true only means the task was started; the removal result arrives later under
        // callbackId.
        return new JsbResult(true);
    }

    @Override
    public void release() {
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    /**
     * 实际移除账号的任务。
     */
    public static final class RemoveAccountTask implements AsyncTaskRunner.Task {
        public final Context context;

        public RemoveAccountTask(Context context) {
            this.context = context;
        }

        @Override
        public Object run() throws Throwable {
            // Removal is refused with an IllegalStateException whenever this lookup returns a
            // non-empty string.
            if (!TextUtils.isEmpty(com.xiaomi.accountsdk.utils.q_2.b(context))) {
                throw new IllegalStateException("can not remove account directly when has system account");
            }
            q_2 accountManager = q_2.o(context);
            // The account is read again here rather than passed in from handle; if it is null now,
            // the task returns false.
            Account account = accountManager.a.d();
            boolean removed = false;
            if (account != null) {
                u_2 future = accountManager.a.c(null);
                try {
                    // Any exception while obtaining or reading the result is logged and leaves
                    // removed false, so the page receives false rather than an error.
                    removed = ((Bundle) future.b(null, null)).getBoolean("booleanResult");
                } catch (Exception e) {
                    b_2.f("AccountLogout", "error when remove account", e);
                }
                if (removed) {
                    b_2.e("AccountLogout", "Xiaomi account removed successfully!");
                    // Cookies are cleared only after a confirmed removal; a null CookieManager
                    // skips the clearing, though the clear is still logged.
                    CookieManager manager = CookieManagerProvider.get();
                    if (manager != null) {
                        manager.removeAllCookie();
                    }
                    b_2.e("HttpCookies", "cookie clear all");
                    accountManager.k(account, IXiaomiAccountManager.UpdateType.POST_REMOVE);
                }
            }
            return removed;
        }
    }
}
