// Stand-in for the payment sign-in SDK's gateway message com.ali.user.mobile.account.model.UserLoginReq (the sign-in request); its fields are named
// by no file of the tree.
package com.ali.user.mobile.account.model;

public class UserLoginReq {
}
