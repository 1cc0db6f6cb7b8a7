/*
 * Supplies new threads whose names carry the task's hash code.
 */
package com.miui.personalassistant.service.zalneza.common.communication;


import java.util.concurrent.ThreadFactory;

public final class AppMsgThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        // Different tasks can share a hash code, so thread names may repeat.
        return new Thread(runnable, "appMsgBridge-" + runnable.hashCode());
    }
}
