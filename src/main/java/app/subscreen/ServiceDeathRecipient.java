/*
 * Reacts to the service process dying by clearing the connector's cached proxy and scheduling a
 * new connection attempt on the connector's main-thread handler.
 */
package app.subscreen;

import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * 处理服务进程崩溃后的重连逻辑
 */
public final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    public final SubScreenConnector connector;
    
    public ServiceDeathRecipient(SubScreenConnector connector) {
        this.connector = connector;
    }
    
    @Override
    public void binderDied() {
        Log.d("SubScreenCenter_Service", "disconnected!");
        // Cleared first, so isServiceUnavailable treats the service as gone during the wait.
        connector.service = null;
        // 延迟一秒钟后重新尝试连接
        connector.handler.postDelayed(connector::connect, TimeUnit.SECONDS.toMillis(1));
    }
}
