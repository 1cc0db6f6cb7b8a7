// Stand-in for the sign-in SDK's ButtonInfo (com.xiaomi.accountsdk.account.serverpassthrougherror.data): a button of a server error dialog; field names as the tree's callers read them.
package com.xiaomi.accountsdk.account.serverpassthrougherror.data;

import java.util.Map;

public final class ButtonInfo {
    /** Key of the native page the button opens. */
    public String b;
    /** URL the button opens when no native page does. */
    public String c;
    /** Extras for the native page. */
    public Map<String, Object> d;

    @Override
    public String toString() {
        return "ButtonInfo{page=" + b + ", url=" + c + ", params=" + d + "}";
    }
}
