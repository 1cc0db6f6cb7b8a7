/*
 * Turns a Retrofit service interface into a working proxy. getService picks the base URL
 * registered for the interface in NetworkConfigRegistry for the current environment.
 * getServiceForUrl then finds or builds a Retrofit instance for that URL. Every such instance
 * shares the single OkHttp client that getClient builds lazily. Subclasses supply the context and
 * the client through createClient, and may replace the Gson converter.
 */
package app.network.retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.miui.personalassistant.network.util.NetworkConfigRegistry;
import com.miui.personalassistant.network.util.NetworkParamsUtil;

import java.util.concurrent.ConcurrentHashMap;

import network.gson.GsonResponseConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public abstract class RetrofitHolder {
    /**
     * Built once on first use by getClient; volatile for the double-checked locking there.
     */
    public volatile OkHttpClient client = null;
    /**
     * Retrofit instances keyed by the hash of their base URL; every access synchronizes on this
     * array.
     */
    public final SparseArray<Retrofit> serviceCache = new SparseArray<>();

    public abstract Context getContext();

    public final <T> T getService(Class<T> cls) {
        String baseUrl;
        ConcurrentHashMap configs = NetworkConfigRegistry.configsByClass;
        synchronized (NetworkConfigRegistry.class) {
            // The environment is read once and kept in the registry, so later lookups by any
            // holder resolve against the same value.
            if (TextUtils.isEmpty(NetworkConfigRegistry.lastEnvironment)) {
                NetworkConfigRegistry.lastEnvironment = NetworkParamsUtil.getEnvironment();
            }
            // A host configured for the interface wins; otherwise the registry's default config is
            // used, and with neither the base URL is the empty string.
            if (configs.containsKey(cls)) {
                baseUrl = ((NetworkConfigRegistry.HostConfig) configs.get(cls)).resolveUrl(NetworkConfigRegistry.lastEnvironment);
            } else {
                NetworkConfigRegistry.HostConfig environmentConfig = NetworkConfigRegistry.defaultHostConfig;
                baseUrl = environmentConfig != null ? environmentConfig.resolveUrl(NetworkConfigRegistry.lastEnvironment) : "";
            }
        }
        // The debug setting that names the stand-in server on this machine overrides every host.
        String localServer = NetworkConfigRegistry.localServer(getContext());
        if (localServer != null) {
            baseUrl = localServer;
        }
        return getServiceForUrl(cls, baseUrl);
    }

    // The names callers create a service by.
    public final <T> T create(Class<T> cls) {
        return getService(cls);
    }

    public final <T> T createRequest(Class<T> cls) {
        return getService(cls);
    }

    public final <T> T createService(Class<T> cls) {
        return getService(cls);
    }

    public final <T> T get(Class<T> cls) {
        return getService(cls);
    }

    public final OkHttpClient getOkHttpClient() {
        return getClient();
    }

    public final <T> T getServiceForUrl(Class<T> cls, @NonNull String baseUrl) {
        int hashCode = baseUrl.hashCode();
        // The cache is checked under the lock, once here and again before building, so only one
        // instance is built for each key.
        Retrofit retrofit;
        synchronized (this.serviceCache) {
            retrofit = this.serviceCache.get(hashCode);
        }
        if (retrofit == null) {
            SparseArray<Retrofit> sparseArray = this.serviceCache;
            synchronized (sparseArray) {
                retrofit = sparseArray.get(hashCode);
                if (retrofit == null) {
                    OkHttpClient client = getClient();
                    // Without a client nothing is cached, so a later call tries again once a
                    // client can be built.
                    if (client == null) {
                        return null;
                    }
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(baseUrl);
                    builder.client(client);
                    // A null converter factory leaves Retrofit with only its built-in converters.
                    GsonResponseConverterFactory converterFactory = createConverterFactory();
                    if (converterFactory != null) {
                        builder.addConverterFactory(converterFactory);
                    }
                    retrofit = builder.build();
                    sparseArray.put(hashCode, retrofit);
                }
            }
        }
        // A new proxy is made on each call; only the Retrofit instance is reused.
        return retrofit.create(cls);
    }

    public final OkHttpClient getClient() {
        // createClient may return null, in which case client stays null and the next call tries
        // again.
        if (this.client == null) {
            synchronized (this) {
                if (this.client == null) {
                    this.client = createClient();
                }
            }
        }
        return this.client;
    }

    public abstract OkHttpClient createClient();

    /**
     * The default converter wraps a plain Gson; subclasses may return another factory or null.
     */
    public GsonResponseConverterFactory createConverterFactory() {
        return new GsonResponseConverterFactory(new Gson());
    }
}
