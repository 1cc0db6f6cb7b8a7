/*
 * Acts as the handler of a dynamic proxy that forwards interface calls to one MMKVVisitor, logs
 * each forwarded call, and refuses every call until PreferenceUtils reports that it has been
 * initialized.
 */
package app.datastore.visitor;

import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.datastore.impl.MMKVVisitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import com.miui.personalassistant.utils.PreferenceUtils;

public final class VisitorProxy implements InvocationHandler {
    public final MMKVVisitor visitor;

    public VisitorProxy(MMKVVisitor visitor) {
        this.visitor = visitor;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Methods declared by Object, such as equals or hashCode, run on this handler itself and
        // skip the init check, so they still work before initialization.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (!PreferenceUtils.initialized) {
            throw new IllegalStateException("please init first.");
        }
        AppLog2.debugLog("DataStore.".concat("a"), "invoke visitor-method: " + method.getName() + "(" + args + ")");
        return method.invoke(visitor, args);
    }
}
