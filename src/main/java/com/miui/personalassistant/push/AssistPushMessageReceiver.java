/*
 * Receives push-service callbacks and turns their JSON payloads into app actions. Pass-through
 * messages are routed by their "cmd" field to a card-config refresh, a quick-search-box message
 * that goes online or offline, or a background service update. A clicked notification is rebuilt
 * into an Intent from its JSON fields and is then either broadcast or started as an activity. A
 * successful registration marks AssistPushManager as initialised and sets its aliases. The three
 * message callbacks return early when CardStatusUtil.getCTACardStatus reports true, and each
 * callback that gets far enough records a MiStatUtil count event.
 */
package com.miui.personalassistant.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.CardReposity;
import com.miui.personalassistant.model.ServiceInfo;
import com.miui.personalassistant.notification.QuickSearchBoxMessage;
import com.miui.personalassistant.notification.QuickSearchBoxMessageHandler;
import com.miui.personalassistant.transition.cardsort.CardConfigHelper;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.FileUtils;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.ResourceUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AssistPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "AssistPushMessageReceiver";

    @Override
    public void onReceivePassThroughMessage(final Context context, MiPushMessage message) {

        // A true status stops handling before the content is parsed, so no stat event is recorded
        // for the message.
        if (CardStatusUtil.getCTACardStatus(context)) {
            PALog.w(TAG, "onReceivePassThroughMessage: cta not pass");
            return;
        }

        // Messages are also dropped when Util.isPersonalAssistantExist reports false.
        if (!Util.isPersonalAssistantExist(context)) {
            PALog.i(TAG, "onReceivePassThroughMessage: minus one screen is not exist");
            return;
        }

        String content = message.getContent();
        // At info level the content shows only as "***" or empty; the full message appears only in
        // the debug line below.
        PALog.i(TAG, "onReceivePassThroughMessage: " + (TextUtils.isEmpty(content) ? "" : "***"));
        PALog.d(TAG, "onReceivePassThroughMessage: " + message);
        JSONObject contentJSON;
        // fastjson throws on malformed text, and that ends handling; a null result is checked
        // separately below.
        try {
            contentJSON = JSONObject.parseObject(content);
        } catch (Exception e) {
            PALog.e(TAG, "onReceivePassThroughMessage: ", e);
            return;
        }
        if (contentJSON == null) {
            return;
        }
        // An unknown or missing cmd matches no branch, but the stat event below is still recorded
        // with that value, which may be null.
        String command = contentJSON.getString("cmd");
        if ("updates".equals(command)) {
            parseUpdateMsg(context, contentJSON);
        } else if ("desktopNotify".equals(command)) {
            parseQuickSearchBoxMessage(context, contentJSON);
        } else if (TextUtils.equals("service", command)) {
            handleServiceChange(context, contentJSON);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("command", command);
        MiStatUtil.recordCountEvent("Push", "push_passthrough_receive", params);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        if (CardStatusUtil.getCTACardStatus(context)) {
            PALog.w(TAG, "onNotificationMessageClicked: cta not pass");
            return;
        }

        PALog.d(TAG, "onNotificationMessageClicked: message = { %s }", message);
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(message.getContent());
        } catch (Exception e) {
            PALog.e(TAG, "onNotificationMessageClicked: ", e);
            return;
        }
        if (jsonObject == null) {
            return;
        }
        Intent intent = new Intent();

        String action = jsonObject.getString("action");
        if (action != null) {
            intent.setAction(action);
        }
        String category = jsonObject.getString("category");
        if (category != null) {
            intent.addCategory(category);
        }
        String data = jsonObject.getString("uri");
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        String pkg = jsonObject.getString("package");
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        // URI-permission grant bits are masked out of the pushed flags, so a pushed notification
        // never makes this intent grant URI read or write access. Example: flags 0x10000001
        // (NEW_TASK | GRANT_READ) becomes 0x10000000. A missing "flags" key reads as 0, and
        // nothing is added.
        int flag = jsonObject.getIntValue("flags")
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        if (flag != 0) {
            intent.addFlags(flag);
        }
        JSONObject extras = jsonObject.getJSONObject("extras");
        if (extras != null) {
            Set<Map.Entry<String, Object>> entries = extras.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                // Each extra is stored through getString, so numbers or nested objects arrive in
                // the intent as their text form.
                intent.putExtra(entry.getKey(), extras.getString(entry.getKey()));
            }
        }

        //用于区分push跳转
        if (TextUtils.equals("com.miui.personalassistant.action.OPEN_MINUS_ONE_SCREEN", intent.getAction())) {
            intent.putExtra("channel", "notification_push");
        }

        PALog.d(TAG, "onNotificationMessageClicked: " + intent);
        int intentType = jsonObject.getIntValue("intentType");
        // intentType 1 broadcasts and 0 starts a new-task activity. A missing key reads as 0. Any
        // other value sends nothing, but the click is still counted.
        if (intentType == 1) {
            context.sendBroadcast(intent);
        } else if (intentType == 0) {
            Util.startActivityNewTask(context, intent);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("title", message.getTitle());
        MiStatUtil.recordCountEvent("Push", "push_notification_click", params);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        if (CardStatusUtil.getCTACardStatus(context)) {
            PALog.w(TAG, "onNotificationMessageArrived: cta not pass");
            return;
        }

        if (!Util.isPersonalAssistantExist(context)) {
            PALog.i(TAG, "onNotificationMessageArrived: minus one screen is not exist");
            // With no host present, pending push notifications are cleared as well.
            MiPushClient.clearNotification(context);
            return;
        }

        PALog.d(TAG, "onNotificationMessageArrived: message = { %s }", message);
        HashMap<String, String> params = new HashMap<>();
        if (message != null) {
            params.put("title", message.getTitle());
        }
        MiStatUtil.recordCountEvent("Push", "push_notification_receive", params);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PALog.d(TAG, "onCommandResult: message = { %s } ", message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PALog.i(TAG, "onReceiveRegisterResult: message = { %s }", message);
        String command = message.getCommand();
        String log;
        // Only a "register" result with code 0 is acted on. Four aliases are then set, one from
        // each identifier: MD5 and SHA-256 of the IMEI, the OAID and the VAID.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                AssistPushManager.getInstance(context).setInited(true);
                AssistPushManager.getInstance(context).setAlias(Util.getMD5Imei(context));
                AssistPushManager.getInstance(context).setAlias(Util.getSHA256Imei(context));
                AssistPushManager.getInstance(context).setAlias(IdentifierManager.getOAID(context));
                AssistPushManager.getInstance(context).setAlias(IdentifierManager.getVAID(context));
                log = "onReceiveRegisterResult: regId = " + MiPushClient.getRegId(context);
                PALog.d(TAG, log);
                log = "onReceiveRegisterResult: alias = " + MiPushClient.getAllAlias(context);
                PALog.d(TAG, log);
                log = "onReceiveRegisterResult: topic = " + MiPushClient.getAllTopic(context);
                PALog.d(TAG, log);
            }
        }
    }

    /**
     * The payload is only logged; any "updates" command triggers a card-config refresh whose
     * extras hold the key "channel" followed by its value "server_push".
     */
    private void parseUpdateMsg(Context context, JSONObject contentJSON) {
        PALog.d(TAG, "parseUpdateMsg: " + contentJSON);
        String[] extras = new String[2];
        extras[0] = "channel";
        extras[1] = "server_push";
        CardConfigHelper.getInstance().updateCardConfigWithExtras(extras);
    }

    /**
     * data.actionType selects online or offline, and other values are ignored. A missing "data"
     * object ends handling.
     */
    private void parseQuickSearchBoxMessage(Context context, JSONObject contentJSON) {
        PALog.d(TAG, "parseQuickSearchBoxMessage: " + contentJSON);
        JSONObject data = contentJSON.getJSONObject("data");
        if (data == null) {
            return;
        }
        int actionType = data.getIntValue("actionType");
        QuickSearchBoxMessage message;
        if (actionType == AssistPushContract.DesktopNotify.ACTION_TYPE_ONLINE) {
            String intent = data.getString("intent");
            int action;
            // A pushed intent string is used as is, with its pushed intentType. Otherwise a
            // default broadcast intent carrying the service, position and msgId is built and
            // serialised with toUri(0), and its action is the SEND_BROADCAST ordinal.
            if (intent != null) {
                action = data.getIntValue("intentType");
            } else {
                Intent defIntent = new Intent("com.miui.personalassistant.action.OPEN_MINUS_ONE_SCREEN");
                defIntent.putExtra("servicePosition", data.getString("servicePosition"));
                defIntent.putExtra("msgId", data.getString("msgId"));
                defIntent.putExtra("service", data.getString("service"));
                defIntent.putExtra("channel", "desktop_push");
                intent = defIntent.toUri(0);
                action = QuickSearchBoxMessage.Action.SEND_BROADCAST.ordinal();
            }
            // The icon is cached under the service name, so a later message for the same service
            // overwrites the earlier file.
            Uri iconFileUri = generateIconFileUri(context,
                    data.getString("icon"),
                    data.getString("service"));
            message = new QuickSearchBoxMessage.Builder()
                    .title(data.getString("title"))
                    .icon((iconFileUri == null) ? null : iconFileUri.toString())
                    .intent(intent)
                    .action(action)
                    .textShowTime(data.getIntValue("textShowTimeMillis"))
                    .showTime(data.getIntValue("showTimeMillis"))
                    .startTime(data.getLongValue("startTimeMillis"))
                    .endTime(data.getLongValue("endTimeMillis"))
                    .extra1(data.getString("source"))
                    .extra2(data.getString("service"))
                    .extra3(data.getString("msgId"))
                    .build();
            QuickSearchBoxMessageHandler.getInstance(context).onlineMessage(message);
        } else if (actionType == AssistPushContract.DesktopNotify.ACTION_TYPE_OFFLINE) {
            // Going offline needs only the msgId.
            String msgId = data.getString("msgId");
            QuickSearchBoxMessageHandler.getInstance(context).offlineMessageByMsgId(msgId);
        }
    }

    /**
     * The image is loaded synchronously at 80x80 without caching and written to qsb_icons under
     * the external cache dir, or under external storage when that dir is null. A null bitmap or
     * any exception yields the ic_assistant resource URI, so the caller gets a non-null URI on
     * those paths.
     */
    private Uri generateIconFileUri(Context context, String iconUrl, String generatedName) {
        try {
            Bitmap bitmap = ImageUtil.loadImageSyncNoCache(iconUrl,
                    new ImageSize(80, 80));
            if (bitmap == null) {
                return ResourceUtils.getResourceUri(context, R.drawable.ic_assistant);
            }
            File root = context.getExternalCacheDir();
            if (root == null) {
                root = Environment.getExternalStorageDirectory();
            }
            File iconCache = new File(root.getPath() + "/qsb_icons");
            if (!iconCache.exists()) {
                iconCache.mkdir();
            }
            String filePath = iconCache.getPath() + "/" + generatedName;
            FileUtils.writeBitmapToFile(bitmap, filePath);
            return Uri.fromFile(new File(filePath));
        } catch (Exception e) {
            PALog.e(TAG, "generateIconFileUri: ", e);
            return ResourceUtils.getResourceUri(context, R.drawable.ic_assistant);
        }
    }

    /**
     * Handling needs both data and data.service. The service object is bound to ServiceInfo here,
     * and the repository update runs on a background thread through ThreadDispatcher.
     */
    private void handleServiceChange(final Context context, JSONObject contentJSON) {
        JSONObject data = contentJSON.getJSONObject("data");
        if (data == null) {
            return;
        }
        final JSONObject serviceJsonObj = data.getJSONObject("service");
        if (serviceJsonObj == null) {
            return;
        }
        // Serialising the JSONObject and parsing it again converts it into a ServiceInfo bean.
        final ServiceInfo serviceInfo = JSON.parseObject(serviceJsonObj.toJSONString(), ServiceInfo.class);
        if (serviceInfo == null) {
            PALog.w(TAG, "handleServiceChange with null");
            return;
        }

        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                CardReposity.getInstance().updateService(context, serviceInfo);
            }
        });
    }
}
