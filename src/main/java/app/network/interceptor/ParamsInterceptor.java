package app.network.interceptor;

import android.accounts.Account;
import android.content.Context;

import com.miui.personalassistant.utils.DeviceIdUtils;

import java.io.IOException;

import miui.accounts.ExtraAccountManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common user parameters to each request's query, after NetPermInterceptor has let it
 * through: the device's oaid and the signed-in account's name as userId ("" when none), as
 * CommonParamsUtil.buildUserParams names them.
 */
public class ParamsInterceptor implements Interceptor {
    private final Context context;

    public ParamsInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String oaid = DeviceIdUtils.getOaid(context);
        Account account = ExtraAccountManager.getXiaomiAccount(context);
        HttpUrl url = request.url().newBuilder()
                .setQueryParameter("oaid", oaid == null ? "" : oaid)
                .setQueryParameter("userId", account != null ? account.name : "")
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
