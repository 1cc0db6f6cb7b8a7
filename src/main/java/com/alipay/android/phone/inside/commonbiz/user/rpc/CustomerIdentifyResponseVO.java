/*
 * Serializable response holder with a success flag, a result code string and a list of a_2 items.
 */
package com.alipay.android.phone.inside.commonbiz.user.rpc;

import java.io.Serializable;
import java.util.List;

public class CustomerIdentifyResponseVO implements Serializable {
    public boolean       success;
    public String        resultCode;
    public List<a_2> activityList;
}
