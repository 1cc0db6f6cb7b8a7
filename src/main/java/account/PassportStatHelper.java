package account;

import android.app.Application;

import com.miui.personalassistant.PAApplication;
import com.xiaomi.accountsdk.account.stat.AccountStatInterface;
import com.xiaomi.onetrack.OneTrack;

import app.stats.NoOpStatReporter;
import app.stats.OneTrackStatReporter;

/**
 * Makes the sign-in SDK's statistics reporter: OneTrack for the OneTrack type, else one that
 * reports nothing.
 */
public final class PassportStatHelper implements AccountStatInterface.Factory {
    @Override
    public AccountStatInterface create(Application application, AccountStatInterface.AccountStatType type) {
        if (type == AccountStatInterface.AccountStatType.ONETRACK && application instanceof PAApplication) {
            return new OneTrackStatReporter((PAApplication) application, OneTrack.Mode.PLUGIN);
        }
        return new NoOpStatReporter();
    }
}
