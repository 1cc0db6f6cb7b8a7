/*
 * Returns the calling user's profiles from the system UserManager. It gives back an empty list
 * instead of null, so callers can iterate the result without checking for null.
 */
package user.profiles;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

@TargetApi(28)
public final class UserManagerProfileProvider extends UserProfileProvider {
    public final UserManager userManager;

    public UserManagerProfileProvider(Context context) {
        // The service is looked up once here and reused by every getUserProfiles call.
        this.userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        context.getPackageManager();
    }

    @Override
    public final List<UserHandle> getUserProfiles() {
        List<UserHandle> list;
        // 等待持有该锁的操作结束
        synchronized (this) {
        }
        list = userManager.getUserProfiles();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
