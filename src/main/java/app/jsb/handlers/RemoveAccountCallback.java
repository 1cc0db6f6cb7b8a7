/*
 * Sends the outcome of an asynchronous account removal back to the web page: the task's Boolean is
 * wrapped as {"result": value} and passed to JsbResponder with the callback id the page supplied.
 */
package app.jsb.handlers;

import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONException;
import org.json.JSONObject;

import jsbcore.JsbResponder;
import tasks.AsyncTaskRunner;

/**
 * 移除账号完毕后的响应回调。
 */
public final class RemoveAccountCallback implements AsyncTaskRunner.ResultCallback {
    public final PassportJsbWebView view;
    public final String callbackId;

    public RemoveAccountCallback(PassportJsbWebView view, String callbackId) {
        this.view = view;
        this.callbackId = callbackId;
    }

    @Override
    public void onResult(Object value) {
        Boolean result = (Boolean) value;
        JSONObject payload = new JSONObject();
        try {
            payload.put("result", result);
        } catch (JSONException e) {
            // JSONException is a checked exception, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }

        JsbResponder.sendResult(view, callbackId, payload);
    }
}
