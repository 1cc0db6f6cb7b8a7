/*
 * Every override has an empty body, so network events, common properties and named events passed
 * here have no effect.
 */
package app.stats;

import com.xiaomi.accountsdk.account.stat.AccountStatInterface;

import java.util.HashMap;

/**
 * 不上报任何统计的空实现
 */
public final class NoOpStatReporter extends AccountStatInterface {
    @Override
    public final void g(NetworkEvent networkEvent) {
    }

    @Override
    public final void c(HashMap hashMap) {
    }

    @Override
    public final void f(String eventName, HashMap hashMap) {
    }
}
