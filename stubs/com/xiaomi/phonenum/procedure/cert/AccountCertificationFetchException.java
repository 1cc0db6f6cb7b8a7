// Stand-in for the phone-number SDK's AccountCertificationFetchException (com.xiaomi.phonenum.procedure.cert): a certification could not be fetched.
package com.xiaomi.phonenum.procedure.cert;

public class AccountCertificationFetchException extends Exception {
    public AccountCertificationFetchException(Throwable cause) {
        super(cause);
    }
}
