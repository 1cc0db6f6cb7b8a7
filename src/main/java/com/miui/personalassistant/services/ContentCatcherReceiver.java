/*
 * Passes express-delivery results from the content catcher SDK to ExpressCatcherHelper by two
 * routes. One is a ClientCatcherResult carried in the broadcast's "content" extra. The other is a
 * listener callback that every broadcast registers again. Both routes hand over the injector token
 * and the "express" parameter map, and other result types are ignored. The client token and
 * callback are static, so registration and unregistration refer to the same listener across
 * receiver instances.
 */
package com.miui.personalassistant.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.catcher.ExpressCatcherHelper;

import java.util.Map;

import miui.contentcatcher.sdk.ClientCatcherResult;
import miui.contentcatcher.sdk.ClientToken;
import miui.contentcatcher.sdk.ContentCatcherManager;
import miui.contentcatcher.sdk.Token;
import miui.contentcatcher.sdk.listener.IContentListenerCallback;

public class ContentCatcherReceiver extends BroadcastReceiver {
    private static final String TAG = "ContentCatcherReceiver";

    private static ClientToken sClientToken = new ClientToken("com.miui.personalassistant");
    /**
     * Reads the express map straight from getResults, while parseIntent fetches it through
     * getParams; null content is logged and dropped.
     */
    private static IContentListenerCallback.Stub sContentListenerCallback = new IContentListenerCallback.Stub() {
        @Override
        public void onContentReceived(ClientCatcherResult content) {
            if (content == null) {
                PALog.d(TAG, "onContentReceived: content is null");
                return;
            }

            PALog.d(TAG, "onContentReceived: " + content.toString());

            Map<String, Map> result = content.getResults();
            if (result != null && result.containsKey("express")) {
                Map<String, String> expressMap = result.get("express");
                ExpressCatcherHelper.parseCatcherResult(content.getInjectorToken(),expressMap);
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast payload is handled before the listener is registered, so a result carried
        // by this intent is processed whether or not registration succeeds.
        parseIntent(intent);
        registerContentCatcherListener();
        PALog.i(TAG, "end");
    }

    private void parseIntent(Intent intent) {
        ClientCatcherResult result = (ClientCatcherResult) intent.getParcelableExtra(
                "content");
        if (result == null) {
            return;
        }

        PALog.d(TAG, "parseIntent: " + result.toString());

        Token token = result.getInjectorToken();
        Map<String, Map> resutts = result.getResults();
        // Without both a token and a results map there is nothing to forward.
        if (token == null || resutts == null) {
            return;
        }
        for (Map.Entry<String, Map> entry : resutts.entrySet()) {
            String resultType = entry.getKey();
            // Only the key of each entry is used; the parameters are looked up again by type
            // instead of taking the entry's value.
            Map<String, String> params = result.getParams(resultType);
            if ("express".equals(resultType)) {
                ExpressCatcherHelper.parseCatcherResult(token,params);
            }
        }

    }

    /**
     * Static so it can be called outside a broadcast; it uses the same static token and callback
     * that unregisterContentCatcherListener removes.
     */
    public static void registerContentCatcherListener() {
        ContentCatcherManager.getInstance().registerContentListener(sClientToken,
                sContentListenerCallback);
        PALog.i(TAG, "registerContentCatcherListener: register");
    }

    public static void unregisterContentCatcherListener() {
        ContentCatcherManager.getInstance().unregisterContentListener(sClientToken);
        PALog.i(TAG, "unregisterContentCatcherListener: unregister");
    }
}
