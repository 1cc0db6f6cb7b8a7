/*
 * Serializable holder of a user's email, mobile number and user id, all public strings.
 */
package com.alipay.android.phone.inside.commonbiz.user.rpc;

import java.io.Serializable;

public class PrincipalVO implements Serializable {

    /** 邮箱 */
    public String email;
    /** 手机号 */
    public String mobile;
    /** 用户id */
    public String userId;
}
