// Stand-in for the payment sign-in SDK's gateway message com.ali.user.mobile.account.model.UserLoginResult (the sign-in answer); its fields are named
// by no file of the tree.
package com.ali.user.mobile.account.model;

public class UserLoginResult {
}
