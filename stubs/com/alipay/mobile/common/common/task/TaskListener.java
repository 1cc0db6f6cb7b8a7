// Stand-in for the payment SDK's task listener (com.alipay.mobile.common.common.task), the part of
// its task runner that AbsTask reports to; the runner itself is not in the tree. Only the calls
// AbsTask makes: progress, cancel and cleanup.
package com.alipay.mobile.common.common.task;

import com.alipay.mobile.common.common.Callback;

public interface TaskListener {
    void onProgress(int priority, Object... values);

    void onCancelled(Callback.CancelledException cex);

    void onCleanup();
}
