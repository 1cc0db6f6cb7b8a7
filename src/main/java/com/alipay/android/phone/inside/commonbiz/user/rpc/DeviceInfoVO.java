/*
 * Serializable set of public device fields: identifiers, OS name and version, IP address and extra
 * info. It has no behaviour of its own.
 */
package com.alipay.android.phone.inside.commonbiz.user.rpc;

import java.io.Serializable;

public class DeviceInfoVO implements Serializable {

    /** IMEI */
    public String imei;
    /** MAC地址 */
    public String mac;
    /** 操作系统 Android或IOS */
    public String osName;
    /** OS版本号 */
    public String osVersion;
    /** IP地址 */
    public String ip;
    /** 扩展信息 */
    public String extInfo;
}
