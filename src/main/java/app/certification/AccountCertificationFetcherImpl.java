/*
 * Obtains an account certification by passing the slot number, together with the client id and
 * secret given at construction, to the CertificationClient returned for the supplied Context. Both
 * PhoneException and IOException from that request are rethrown as
 * AccountCertificationFetchException, so callers handle a single checked exception.
 */
package app.certification;

import android.content.Context;

import com.xiaomi.phonenum.data.AccountCertification;
import com.xiaomi.phonenum.obtain.PhoneException;
import com.xiaomi.phonenum.procedure.cert.AccountCertificationFetchException;

import java.io.IOException;

import cert.CertificationClient;

public final class AccountCertificationFetcherImpl implements AccountCertificationFetcher {
    /**
     * Both credentials are fixed once constructed and sent unchanged with every request.
     */
    public final String clientId;
    public final String clientSecret;

    public AccountCertificationFetcherImpl(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    public final AccountCertification fetchCertification(int slot, Context context) throws AccountCertificationFetchException {
        try {
            return CertificationClient.getInstance(context).requestCertification(slot, this.clientId, this.clientSecret);
        } catch (PhoneException e) {
            throw new AccountCertificationFetchException(e);
        } catch (IOException e) {
            throw new AccountCertificationFetchException(e);
        }
    }
}
