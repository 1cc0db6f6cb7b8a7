// Stand-in for the sign-in SDK's com.xiaomi.passport.jsb.PassportJsbMethodException: a bridge
// method's failure, with the error code the page receives.
package com.xiaomi.passport.jsb;

public class PassportJsbMethodException extends Exception {
    private final int code;

    public PassportJsbMethodException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
