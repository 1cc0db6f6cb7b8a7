// Stand-in for the payment sign-in SDK's gateway message com.ali.user.mobile.external.model.SuggestLoginUserResPb (the suggested sign-in user answer); its fields
// are named by no file of the tree.
package com.ali.user.mobile.external.model;

public class SuggestLoginUserResPb {
}
