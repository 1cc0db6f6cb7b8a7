// Stand-in for the sign-in SDK's XMAuthericationException (com.xiaomi.account.openauth): the account authorization failed.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
