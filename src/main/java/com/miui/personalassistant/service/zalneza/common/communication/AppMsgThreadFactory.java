package com.miui.personalassistant.service.zalneza.common.communication;

import androidx.appcompat.view.menu.s_2;

import java.util.concurrent.ThreadFactory;

public final class AppMsgThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        // Thread name comes from the "appMsgBridge-" prefix and the runnable's hash code.
        return new Thread(runnable, s_2.a(runnable.hashCode(), "appMsgBridge-"));
    }
}
