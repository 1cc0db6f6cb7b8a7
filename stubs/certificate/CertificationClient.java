// Stand-in for the phone-number SDK's certification client (certificate.CertificationClient, the
// other version's package): asks the phone's number-certification service for a subscription's
// certification; no such service is here, so every request fails with PhoneException.
package certificate;

import android.content.Context;

import com.xiaomi.phonenum.data.AccountCertification;
import com.xiaomi.phonenum.obtain.PhoneException;

import java.io.IOException;

public final class CertificationClient {
    private static CertificationClient instance;

    public static synchronized CertificationClient getInstance(Context context) {
        if (instance == null) {
            instance = new CertificationClient();
        }
        return instance;
    }

    public AccountCertification obtainCertification(int subId, String appId, String appKey) throws PhoneException, IOException {
        throw new PhoneException("no phone-number certification service for subscription " + subId);
    }
}
