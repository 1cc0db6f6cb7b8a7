/*
 * Serves as the handler for a dynamic proxy, forwarding interface calls to an MMKVVisitor once
 * PreferenceUtils reports it is initialized and logging each forwarded call first. Calls declared
 * by Object are answered by the handler itself.
 */
package datastore;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.PreferenceUtils;
import com.miui.personalassistant.utils.datastore.impl.MMKVVisitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class DataStoreInvocationHandler implements InvocationHandler {
    public final MMKVVisitor visitor;

    public DataStoreInvocationHandler(MMKVVisitor mMKVVisitor) {
        this.visitor = mMKVVisitor;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods such as equals, hashCode and toString run on this handler rather than the
        // visitor, and they need no initialization.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (PreferenceUtils.initialized) {
            StringBuilder sb = new StringBuilder();
            sb.append("invoke visitor-method: ");
            sb.append(method.getName());
            sb.append("(");
            sb.append(args);
            sb.append(")");
            DebugLog.logDebug("DataStore.".concat("a"), sb.toString());
            return method.invoke(this.visitor, args);
        }
        // Any visitor method called before PreferenceUtils.initialized is set fails here instead
        // of reaching the visitor.
        throw new IllegalStateException("please init first.");
    }
}
