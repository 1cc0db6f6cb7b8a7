// Stand-in for the payment sign-in SDK's gateway message com.ali.user.mobile.rpc.vo.mobilegw.register.SupplementReq (the registration completion request); its fields are named
// by no file of the tree.
package com.ali.user.mobile.rpc.vo.mobilegw.register;

public class SupplementReq {
}
