/*
 * Builds the OkHttp client that RetrofitHolder caches, from hooks each subclass supplies: a
 * context, an interceptor list and an optional cookie jar. Subclass interceptors are registered
 * first and EncryptInterceptor last, so it sees each request after the others have changed it.
 */
package app.network.retrofit;

import android.content.Context;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network.interceptor.EncryptInterceptor;

import com.miui.personalassistant.maml.expand.device.DeviceInfoAppConfig;
import com.miui.personalassistant.network.event.RequestTimeListener;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class BaseClientFactory extends RetrofitHolder {
    public abstract Context getContext();

    public abstract List<Interceptor> getInterceptors();

    @Override // app.network.retrofit.RetrofitHolder
    public final OkHttpClient createClient() {
        // A null context yields no client; RetrofitHolder then leaves its client unset and
        // getServiceForUrl returns null.
        if (getContext() == null) {
            return null;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(10L, timeUnit);
        builder.cookieJar(getCookieJar());
        builder.readTimeout(30L, timeUnit);
        builder.writeTimeout(10L, timeUnit);
        List<Interceptor> interceptors = getInterceptors();
        // A null or empty list adds nothing, and null entries are skipped.
        if (!(interceptors == null || getInterceptors().size() <= 0)) {
            for (Interceptor interceptor : getInterceptors()) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }
        if (shouldAddDeviceInterceptor()) {
            builder.addInterceptor(new EncryptInterceptor());
        }
        builder.eventListenerFactory(RequestTimeListener.helper);
        return builder.build();
    }

    /**
     * By default no cookies are sent or stored; AccountClientFactory overrides this.
     */
    public CookieJar getCookieJar() {
        return CookieJar.NO_COOKIES;
    }

    /**
     * Subclasses that are DeviceInfoAppConfig instances get no EncryptInterceptor.
     */
    public boolean shouldAddDeviceInterceptor() {
        return !(this instanceof DeviceInfoAppConfig);
    }
}
