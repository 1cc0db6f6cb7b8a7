// Stand-in for the payment sign-in SDK's gateway message com.ali.user.mobile.rpc.vo.sso.UnifyVerifySSOTokenResultPb (the single-sign-on token check result); its fields
// are named by no file of the tree.
package com.ali.user.mobile.rpc.vo.sso;

public class UnifyVerifySSOTokenResultPb {
}
