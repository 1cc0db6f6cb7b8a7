package app.phone.manager;

import android.content.Context;

import com.xiaomi.passport.sim.SIMInfo;
import com.xiaomi.phonenum.data.AccountCertification;

/**
 * Answers SIM information and account certifications for a service id (sid).
 */
public interface PhoneNumberManager {
    SIMInfo[] getSimInfos(Context context, String[] simInfoTypes);

    AccountCertification[] getAccountCertifications(Context context, String sid, CertificationFlags flag);

    void invalidateAccountCertification(Context context, String sid, AccountCertification accountCertification);
}
