// Stand-in for the payment sign-in SDK's single-sign-on record (com.ali.user.mobile.login.sso.SsoLoginInfo):
// the signed-in user's nick and login token.
package com.ali.user.mobile.login.sso;

public class SsoLoginInfo {
    public String nick;
    public String loginToken;
}
