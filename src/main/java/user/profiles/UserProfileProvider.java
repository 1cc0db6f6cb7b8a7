/*
 * Hands out one shared profile provider, which is created lazily under a static lock the first
 * time it is requested.
 */
package user.profiles;

import android.content.Context;
import android.os.UserHandle;

import java.util.List;

public abstract class UserProfileProvider {
    public static final Object lock = new Object();
    public static UserManagerProfileProvider instance;

    public abstract List<UserHandle> getUserProfiles();

    public static UserProfileProvider getInstance(Context context) {
        UserManagerProfileProvider provider;
        synchronized (lock) {
            if (instance == null) {
                // The shared instance is built from the application context, so it does not keep
                // the caller's own context alive. The caller's context is used only when no
                // application context exists.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = context;
                }
                instance = new UserManagerProfileProvider(applicationContext);
            }
            // The instance is read inside the lock, so every caller gets the object published by
            // whichever call created it.
            provider = instance;
        }
        return provider;
    }
}
