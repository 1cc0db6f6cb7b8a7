/*
 * Routes calls made on a dynamic proxy to the wrapped DSVisitor, but only once DataStore reports
 * it is initialized; before that, each visitor call fails with IllegalStateException. Methods
 * declared by Object are answered by the handler itself.
 */
package com.miui.personalassistant.utils.datastore.util;

import com.miui.personalassistant.utils.datastore.DataStore;
import com.miui.personalassistant.utils.datastore.contract.DSVisitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class DSInvocationHandler implements InvocationHandler {

    private final DSVisitor actualSource;

    private static final String TAG = "DSInvocationHandler";

    public DSInvocationHandler(DSVisitor actualSource) {
        this.actualSource = actualSource;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // equals, hashCode and toString run on this handler rather than the visitor and skip the
        // initialization check, so they still work before init.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        checkInitialized();

        DSLog.d(TAG, "invoke visitor-method: " + method.getName() + "(" + args + ")");
        // Exceptions thrown by the visitor come back wrapped in InvocationTargetException by
        // Method.invoke.
        return method.invoke(actualSource, args);
    }

    private void checkInitialized() throws IllegalStateException {
        if (!DataStore.isInitialized()) {
            throw new IllegalStateException("please init first.");
        }
    }
}
