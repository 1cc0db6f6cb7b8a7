package phone.cert;

import android.content.Context;

import com.xiaomi.phonenum.data.AccountCertification;
import com.xiaomi.phonenum.procedure.cert.AccountCertificationFetchException;

/**
 * Fetches an operator account certification for a service id on behalf of a package. The
 * operator's gateway is not part of this build, so every fetch fails with
 * AccountCertificationFetchException and callers fall back to the stored certifications.
 */
public final class OperatorCertificationFetcher implements CertificationFetcher {
    public final String sid;
    public final String packageName;

    public OperatorCertificationFetcher(String sid, String packageName) {
        this.sid = sid;
        this.packageName = packageName;
    }

    @Override
    public final AccountCertification fetchCertification(int subId, Context context) throws AccountCertificationFetchException {
        throw new AccountCertificationFetchException(new IllegalStateException(
                "no operator certification service for sid=" + sid + ", package=" + packageName + ", subId=" + subId));
    }
}
