// Stand-in for the sign-in SDK's AccountStatInterface (com.xiaomi.accountsdk.account.stat): where the SDK sends its statistics; the app installs a reporter when it starts the SDK.
package com.xiaomi.accountsdk.account.stat;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;

import app.stats.NetworkEvent;

public abstract class AccountStatInterface {

    public enum AccountStatType {
        ONETRACK
    }

    /** Makes the reporter for a statistics type; the app hands one in the SDK's start config. */
    public interface Factory {
        AccountStatInterface create(Application application, AccountStatType type);
    }

    private static volatile AccountStatInterface sInstance = new LogOnly();

    public static AccountStatInterface getInstance() {
        return sInstance;
    }

    public static void setInstance(AccountStatInterface instance) {
        sInstance = instance == null ? new LogOnly() : instance;
    }

    /** Reports one network request. */
    public abstract void g(NetworkEvent networkEvent);

    /** Sets properties carried by every later event. */
    public abstract void c(HashMap hashMap);

    /** Reports one event with its parameters. */
    public abstract void f(String event, HashMap params);

    public void statEvent(String type, String name, String key, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("name", name);
        params.put(key, value);
        f("passport_" + type, params);
    }

    public void logEvent(String event, String tip, String key, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tip", tip);
        params.put(key, value);
        f(event, params);
    }

    /** Before the app starts the SDK, statistics only go to the log. */
    private static final class LogOnly extends AccountStatInterface {
        @Override
        public void g(NetworkEvent networkEvent) {
            Log.d("AccountStat", "network " + networkEvent);
        }

        @Override
        public void c(HashMap hashMap) {
            Log.d("AccountStat", "common " + hashMap);
        }

        @Override
        public void f(String event, HashMap params) {
            Log.d("AccountStat", event + " " + params);
        }
    }
}
