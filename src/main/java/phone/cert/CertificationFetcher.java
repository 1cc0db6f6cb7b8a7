/*
 * Fetches an AccountCertification for a subId, reporting failure as
 * AccountCertificationFetchException.
 */
package phone.cert;

import android.content.Context;

import com.xiaomi.phonenum.data.AccountCertification;
import com.xiaomi.phonenum.procedure.cert.AccountCertificationFetchException;

public interface CertificationFetcher {
    AccountCertification fetchCertification(int subId, Context context) throws AccountCertificationFetchException;
}
