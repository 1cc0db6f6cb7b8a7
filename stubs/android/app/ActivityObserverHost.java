/*
 * Stand-in for the vendor framework's activity observers: the members it adds to the phone's
 * activity task manager service (ActivityTaskManager.getService()), registerActivityObserver and
 * unregisterActivityObserver, which apps find by reflection on the service, and the system's
 * reports to the registered observers as activities come to the front.
 */
package android.app;

import android.content.Intent;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityObserverHost {
    /** The members the vendor adds to IActivityTaskManager. */
    public interface Observers {
        void registerActivityObserver(IMiuiActivityObserver observer, Intent intent);

        void unregisterActivityObserver(IMiuiActivityObserver observer);
    }

    private static final List<IMiuiActivityObserver> observers = new CopyOnWriteArrayList<>();

    private ActivityObserverHost() {
    }

    /** The service with the vendor's members: those are answered here, the others by base. */
    public static IActivityTaskManager withObservers(IActivityTaskManager base) {
        return (IActivityTaskManager) Proxy.newProxyInstance(ActivityObserverHost.class.getClassLoader(),
                new Class<?>[] {IActivityTaskManager.class, Observers.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "registerActivityObserver":
                            observers.add((IMiuiActivityObserver) args[0]);
                            return null;
                        case "unregisterActivityObserver":
                            observers.remove((IMiuiActivityObserver) args[0]);
                            return null;
                        default:
                            try {
                                return method.invoke(base, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                    }
                });
    }

    /** An activity came to the front: every registered observer hears it with the activity's intent. */
    public static void activityResumed(Intent intent) throws RemoteException {
        for (IMiuiActivityObserver observer : observers) {
            observer.activityResumed(intent);
        }
    }
}
