package network;

import android.content.Context;

import app.network.retrofit.RetrofitHolder;

import okhttp3.OkHttpClient;

/**
 * The app's locator of its Retrofit services: one per process, holding the application context.
 * A service is built on the host that NetworkConfigRegistry holds for it (or on the stand-in server
 * that the registry's debug setting names) and shares one HTTP client with the others. Callers
 * reach it by several names (getInstance, get, from, of, forApp, getRetrofit); each gives the same
 * locator.
 */
public final class ServiceLocator extends RetrofitHolder {
    private static volatile ServiceLocator instance;
    private final Context context;

    private ServiceLocator(Context context) {
        this.context = context;
    }

    public static ServiceLocator getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static ServiceLocator get(Context context) {
        return getInstance(context);
    }

    public static ServiceLocator from(Context context) {
        return getInstance(context);
    }

    public static ServiceLocator of(Context context) {
        return getInstance(context);
    }

    public static ServiceLocator forApp(Context context) {
        return getInstance(context);
    }

    public static ServiceLocator getRetrofit(Context context) {
        return getInstance(context);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public OkHttpClient createClient() {
        return new OkHttpClient();
    }
}
