/*
 * Gives access to the device's user profiles through one shared instance, created on first request
 * as the concrete UserProfileProviderImpl under a static lock.
 */
package app.userprofile;

import android.content.Context;
import android.os.UserHandle;

import java.util.List;

public abstract class UserProfileProvider {
    
    public static final Object lock = new Object();
    public static UserProfileProviderImpl mInstance;
    
    public static UserProfileProvider getInstance(final Context context) {
        synchronized (UserProfileProvider.lock) {
            if (UserProfileProvider.mInstance == null) {
                // Uses the application context, falling back to the given one when that is null;
                // later calls ignore their context argument.
                final Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                UserProfileProvider.mInstance = new UserProfileProviderImpl(applicationContext);
            }
            return mInstance;
        }
    }
    
    public abstract List<UserHandle> getUserProfiles();
}
