package app.network.retrofit;

import android.content.Context;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network.interceptor.EncryptInterceptor;

import com.miui.personalassistant.maml.expand.device.DeviceInfoAppConfig;
import com.miui.personalassistant.network.event.RequestTimeListener;

import okhttp3.l_2;
import okhttp3.r_2;
import okhttp3.u_2;

/**
 * Builds the shared client with fixed timeouts and the subclass's interceptors. Unless this is a
 * device-info config, an encrypting interceptor is also added.
 */
public abstract class BaseClientFactory extends RetrofitHolder {
    public abstract Context getContext();

    public abstract List<r_2> getInterceptors();

    @Override // app.network.retrofit.RetrofitHolder
    public final u_2 createClient() {
        // Without a context no client is built, and getServiceForUrl then returns null.
        if (getContext() == null) {
            return null;
        }
        u_2.a_2 builder = new u_2.a_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.a(10L);
        builder.j = getCookieJar();
        builder.b(30L);
        builder.d(10L);
        List<r_2> interceptors = getInterceptors();
        // Null entries in the interceptor list are skipped, and the list order is kept.
        if (!(interceptors == null || getInterceptors().size() <= 0)) {
            for (r_2 interceptor : getInterceptors()) {
                if (interceptor != null) {
                    builder.c.add(interceptor);
                }
            }
        }
        if (shouldAddDeviceInterceptor()) {
            // This interceptor is added after all of the subclass's interceptors.
            builder.c.add(new EncryptInterceptor());
        }
        builder.e = RequestTimeListener.helper;
        return new u_2(builder);
    }

    public l_2 getCookieJar() {
        return l_2.a;
    }

    public boolean shouldAddDeviceInterceptor() {
        return !(this instanceof DeviceInfoAppConfig);
    }
}
