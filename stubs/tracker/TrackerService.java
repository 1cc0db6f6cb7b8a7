// Stand-in for tracker.TrackerService: the client of the phone's own phone-number service (a system
// service; its binder interface is phonenum.ipc.AccountPhoneNumberManager). createServiceIntent names that
// service; where no installed service answers it, WidgetTrackUtils uses OtherOsAccountPhoneNumberManager.
// Asked directly, this stand-in has no service behind it: it reports no SIM and holds no certification.
package tracker;

import android.content.Context;
import android.content.Intent;

import app.phone.manager.CertificationFlags;
import app.phone.manager.PhoneNumberManager;

import com.xiaomi.passport.sim.SIMInfo;
import com.xiaomi.phonenum.data.AccountCertification;

public class TrackerService implements PhoneNumberManager {

    /** The intent the phone-number service answers (its binder descriptor, as the IPC code writes it). */
    public static Intent createServiceIntent() {
        return new Intent("com.xiaomi.phonenum.service.IAccountPhoneNumberManagerService");
    }

    @Override
    public SIMInfo[] getSimInfos(Context context, String[] simInfoTypes) {
        return new SIMInfo[0];
    }

    @Override
    public AccountCertification[] getAccountCertifications(Context context, String sid, CertificationFlags flag) {
        return new AccountCertification[0];
    }

    @Override
    public void invalidateAccountCertification(Context context, String sid, AccountCertification accountCertification) {
    }
}
