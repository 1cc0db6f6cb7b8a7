// Stand-in for the phone-number SDK's PhoneException (com.xiaomi.phonenum.obtain): the phone number could not be obtained.
package com.xiaomi.phonenum.obtain;

public class PhoneException extends Exception {
    public PhoneException(String message) {
        super(message);
    }
}
