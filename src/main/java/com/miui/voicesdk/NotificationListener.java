package com.miui.voicesdk;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

/**
 * Only logs lifecycle events and notification posts and removals. It keeps no state and forwards
 * nothing. The callbacks are final, so subclasses cannot change them.
 */
public class NotificationListener extends NotificationListenerService {

    public interface VoiceNotificationListener {
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        Log.d("VoiceNotificationListener", "onCreate");
    }

    @Override // android.app.Service
    public final void onDestroy() {
        Log.d("VoiceNotificationListener", "onDestroy");
    }

    @Override // android.service.notification.NotificationListenerService
    public final void onNotificationPosted(StatusBarNotification notification) {
        Log.d("VoiceNotificationListener", "onNotificationPosted: " + notification);
    }

    @Override // android.service.notification.NotificationListenerService
    public final void onNotificationRemoved(StatusBarNotification notification) {
        Log.d("VoiceNotificationListener", "onNotificationRemoved: " + notification);
    }
}
