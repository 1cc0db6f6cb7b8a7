// Stand-in for the payment SDK's inside-framework service contract
// (com.alipay.android.phone.inside.framework.service.Service2): a service started with a parameter,
// with or without a callback, or for its result.
package com.alipay.android.phone.inside.framework.service;

public interface Service2<P, R> {
    void start(P param) throws Exception;

    void start(ServiceCallback<R> callback, P param) throws Exception;

    R startForResult(P param) throws Exception;
}
