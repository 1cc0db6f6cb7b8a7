// Stand-in for the share library's com.miui.share.OnShareResultListener: told which share target
// (its flag) finished and with what result code.
package com.miui.share;

public interface OnShareResultListener {
    void onShareResult(int shareFlag, int resultCode);
}
