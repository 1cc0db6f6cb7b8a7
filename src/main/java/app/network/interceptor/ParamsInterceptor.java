package app.network.interceptor;

import android.content.Context;

import com.miui.personalassistant.network.util.CommonParamsUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common user parameters (CommonParamsUtil.buildUserParams: oaid, vaid, userId) to each
 * request's query, after NetPermInterceptor has let it through.
 */
public class ParamsInterceptor implements Interceptor {
    private final Context context;

    public ParamsInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        JSONObject params = CommonParamsUtil.buildUserParams(context);
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            urlBuilder.setQueryParameter(key, params.optString(key));
        }
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }
}
