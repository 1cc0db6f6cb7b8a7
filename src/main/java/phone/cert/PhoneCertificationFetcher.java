/*
 * Fetches an AccountCertification through CertificationClient, passing the subId with the appId
 * and appKey fixed at construction.
 */
package phone.cert;

import android.content.Context;

import com.xiaomi.phonenum.data.AccountCertification;
import com.xiaomi.phonenum.obtain.PhoneException;
import com.xiaomi.phonenum.procedure.cert.AccountCertificationFetchException;

import java.io.IOException;

import certificate.CertificationClient;

public final class PhoneCertificationFetcher implements CertificationFetcher {
    public final String appId;
    public final String appKey;

    public PhoneCertificationFetcher(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public final AccountCertification fetchCertification(int subId, Context context) throws AccountCertificationFetchException {
        // PhoneException and IOException both become the cause of an
        // AccountCertificationFetchException, so callers see only the checked type the interface
        // declares; unchecked exceptions pass through.
        try {
            return CertificationClient.getInstance(context).obtainCertification(subId, this.appId, this.appKey);
        } catch (PhoneException e) {
            throw new AccountCertificationFetchException(e);
        } catch (IOException e) {
            throw new AccountCertificationFetchException(e);
        }
    }
}
