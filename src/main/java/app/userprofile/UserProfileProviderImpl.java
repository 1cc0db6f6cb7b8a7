/*
 * Answers user-profile queries by delegating to the system UserManager obtained from the given
 * context.
 */
package app.userprofile;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.P)
public final class UserProfileProviderImpl extends UserProfileProvider {
    
    public final UserManager mUserManager;
    
    public UserProfileProviderImpl(final Context context) {
        // "user" is the value of Context.USER_SERVICE.
        final UserManager userManager = (UserManager)context.getSystemService("user");
        this.mUserManager = userManager;
        context.getPackageManager();
    }
    
    @Override
    public final List<UserHandle> getUserProfiles() {
        synchronized (this) {
        }
        final List<UserHandle> userProfiles = this.mUserManager.getUserProfiles();
        // A null answer from UserManager becomes a new empty list, so callers never get null.
        return userProfiles == null ? new ArrayList<>() : userProfiles;
    }
}
