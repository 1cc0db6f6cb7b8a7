// Stand-in for the phone-number SDK's com.xiaomi.phonenum.utils.BinderConnection: the service
// connection ServiceBindWaiter waits on; it hands the bound service's binder back through the
// one-element array and opens the latch.
package com.xiaomi.phonenum.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public final class BinderConnection implements ServiceConnection {
    private final IBinder[] services;
    private final CountDownLatch latch;

    public BinderConnection(IBinder[] services, CountDownLatch latch) {
        this.services = services;
        this.latch = latch;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        services[0] = service;
        latch.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
