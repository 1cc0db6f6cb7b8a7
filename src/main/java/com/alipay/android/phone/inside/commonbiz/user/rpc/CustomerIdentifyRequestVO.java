package com.alipay.android.phone.inside.commonbiz.user.rpc;

import java.io.Serializable;

/**
 * Plain serializable request with public fields and no checks. Any field, including the nested
 * ones, may be null.
 */
public class CustomerIdentifyRequestVO implements Serializable {

    /** 业务方标识 */
    public String bizType;
    /** sdk标识， android/ios */
    public String sdkType;
    /** inside SDK Host信息 */
    public String sdkHost;
    /** 用户身份信息 */
    public PrincipalVO principal;
    /** 设备信息 */
    public DeviceInfoVO deviceInfo;

    /** 扩展信息 */
    public String extInfo;
}
