// Stand-in for the payment sign-in SDK's gateway message com.ali.user.mobile.rpc.vo.mobilegw.SmsGwRes (the send-SMS-code answer); its fields are named
// by no file of the tree.
package com.ali.user.mobile.rpc.vo.mobilegw;

public class SmsGwRes {
}
