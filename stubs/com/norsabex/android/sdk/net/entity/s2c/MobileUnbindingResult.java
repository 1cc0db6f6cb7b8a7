// Stand-in for the flight SDK's MobileUnbindingResult (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity.s2c;

/** result 0 means the user was unbound. */
public class MobileUnbindingResult {
    private int result = -1;
    private String errMsg;

    public MobileUnbindingResult() {}

    public MobileUnbindingResult(int result, String errMsg) {
        this.result = result;
        this.errMsg = errMsg;
    }

    /** Marks this result as unbound (nothing was bound to begin with). */
    public void unBind() { result = 0; }

    public int getResult() { return result; }
    public String getErrMsg() { return errMsg; }
}
