// Stand-in for the payment sign-in SDK's gateway message com.ali.user.mobile.rpc.vo.mobilegw.autologin.UserLoginGWReqPb (the automatic sign-in request); its fields are named
// by no file of the tree.
package com.ali.user.mobile.rpc.vo.mobilegw.autologin;

public class UserLoginGWReqPb {
}
