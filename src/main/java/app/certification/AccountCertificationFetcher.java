/*
 * Contract for obtaining an AccountCertification from an int argument and a Context, with failures
 * reported as AccountCertificationFetchException.
 */
package app.certification;

import android.content.Context;

import com.xiaomi.phonenum.data.AccountCertification;
import com.xiaomi.phonenum.procedure.cert.AccountCertificationFetchException;

public interface AccountCertificationFetcher {
    AccountCertification fetchCertification(int i, Context context) throws AccountCertificationFetchException;
}
