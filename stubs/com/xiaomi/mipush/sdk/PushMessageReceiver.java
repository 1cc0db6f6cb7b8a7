// Stand-in for the push SDK's receiver base (com.xiaomi.mipush.sdk): turns a delivered intent into the message or command callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's push receiver extends this. Nothing arrives from a server: an intent reaches it either
 * from MiPushClient (command results) or from whoever sends one, such as the launcher's receiver
 * intent. Each field is read from the intent's extras, else from its data URI's query:
 * mipush_type (pass_through, the default; notification_arrived; notification_clicked; command),
 * content, topic, title, description, message_id for messages; command, result_code and
 * arguments (comma separated) for a command.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = field(intent, MiPushClient.EXTRA_TYPE);
        if (MiPushClient.TYPE_COMMAND.equals(type)) {
            String resultCode = field(intent, MiPushClient.EXTRA_RESULT_CODE);
            String arguments = field(intent, MiPushClient.EXTRA_ARGUMENTS);
            List<String> args = arguments == null || arguments.isEmpty()
                    ? new ArrayList<>() : new ArrayList<>(Arrays.asList(arguments.split(",")));
            MiPushCommandMessage message = new MiPushCommandMessage(field(intent, MiPushClient.EXTRA_COMMAND),
                    resultCode == null ? 0L : Long.parseLong(resultCode), args);
            Logger.log("command result " + message);
            onCommandResult(context, message);
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage(field(intent, "message_id"), field(intent, "content"),
                field(intent, "topic"), field(intent, "title"), field(intent, "description"));
        Logger.log("message " + type + " " + message.getMessageId());
        if ("notification_arrived".equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if ("notification_clicked".equals(type)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    private static String field(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        Uri data = intent.getData();
        if (value == null && data != null && data.isHierarchical()) {
            value = data.getQueryParameter(name);
        }
        return value;
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
