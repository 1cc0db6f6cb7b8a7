/*
 * Keeps one mutable authorization config and launches an authorization run on the shared AsyncTask
 * thread pool, returning the submitted task.
 */
package app.auth;

import android.app.Activity;
import android.os.AsyncTask;

import com.xiaomi.account.auth.i_2;
import com.xiaomi.account.openauth.AuthorizeActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public final class AuthorizeBuilder {
    public final com.xiaomi.account.auth.c_2.a_2 authConfig;

    public AuthorizeBuilder() {
        com.xiaomi.account.auth.c_2.a_2 config = new com.xiaomi.account.auth.c_2.a_2();
        config.a = null;
        config.b = null;
        config.c = null;
        config.d = Boolean.FALSE;
        config.e = AuthorizeActivity.class;
        config.f = "code";
        config.h = Boolean.TRUE;
        config.i = Boolean.FALSE;
        this.authConfig = config;
    }

    /**
     * Forces f back to "code" and fills g from the activity's application context only when g is
     * unset, so a null activity is accepted once g exists. The config is passed by reference, so
     * edits made before the task runs are still seen. The activity is held weakly so the queued
     * task does not keep it alive.
     */
    public final i_2 startAuthorize(Activity activity) {
        com.xiaomi.account.auth.c_2.a_2 config = this.authConfig;
        config.f = "code";
        if (config.g == null) {
            if (activity == null) {
                throw new IllegalArgumentException("please set Context or Activity!!!");
            }
            config.g = activity.getApplicationContext().getApplicationContext();
        }

        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        i_2 task = new i_2(new AuthorizeCallable(this, activityRef));
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        executor.execute(task);
        return task;
    }
}
