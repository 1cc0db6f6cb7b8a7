// Stand-in for the payment SDK's inside-framework service callback
// (com.alipay.android.phone.inside.framework.service.ServiceCallback): a started service's result or failure.
package com.alipay.android.phone.inside.framework.service;

public interface ServiceCallback<R> {
    void onComplete(R result);

    void onException(Throwable throwable);

    /** Another version's form of onComplete, which the sign-in services call. */
    void onResult(R result);
}
