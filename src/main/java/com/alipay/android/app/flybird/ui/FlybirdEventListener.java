/*
 * Turns template widget events into FlybirdActionType objects and hands them to the form listener.
 * onEvent and onAsyncEvent parse on a background executor and return true at once. Both pick the
 * action JSON from the event parameters and drop repeats of actions marked for duplicate
 * protection that arrive within 600 ms. They share one last-submit timestamp for this.
 * onFaceAuthEnd and onVerifyidEnd run on the caller's thread. Each rebuilds a load action into a
 * dispatchable action, adding the face token or merged init data.
 */
package com.alipay.android.app.flybird.ui;

import android.text.TextUtils;

import com.alipay.android.app.common.executor.AsyncExecutor;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.statistic.StatisticTracker;
import com.alipay.android.app.template.ITemplateClickCallback;
import com.alipay.android.app.util.JsonMerger;
import com.alipay.android.app.util.MspLog;

public class FlybirdEventListener {
    /**
     * 防重复提交设置的时间
     */
    private static final int DUPLICATE_TIME_DISTANCE = 600;
    /**
     * Receives every parsed action; set once in the constructor and not null-checked before use.
     */
    FlybirdOnFormEventListener        mFormListener        = null;
    /**
     * Time in milliseconds of the last accepted duplicate-protected action, updated only when such
     * an action passes the check.
     */
    long                              mLastSumbitTime      = 0;

    public FlybirdEventListener(FlybirdOnFormEventListener listener) {
        mFormListener = listener;
    }

    /**
     *
     * @param widgets
     * @param params
     * @return true 消费事件
     */
    public boolean onEvent(final Object widgets, final String params, final boolean isClick) {
        MspLog.log(1, "phonecashiermsp",
                "FlybirdEventListener.onEvent", "*****::" + widgets + ":::params:::" + params
                        + ":::isClick" + isClick);

        AsyncExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // 最终被分发的dispatch事件
                FlybirdActionType type = new FlybirdActionType();
                try {
                    // The action JSON is the whole object when it has an "action" key. Otherwise
                    // it is the string value of "param". If neither key exists or "param" is
                    // empty, it falls back to the whole object again.
                    JSONObject result = new JSONObject(params);

                    String actionObj = "";
                    if (result.has("action")) {
                        actionObj = result.toString();
                    } else if (result.has("param")) {
                        actionObj = result.optString("param");
                    }

                    if (TextUtils.isEmpty(actionObj)) {
                        actionObj = result.toString();
                    }
                    type.parseAction(new JSONObject(actionObj));

                    // 支付点击防重复
                    if (type.ismNeedForbidDuplicateState()) {
                        // Example: last accepted at t=1000 ms; an event at 1500 gives a distance
                        // of 500 < 600 and is dropped without updating the time; one at 1700 gives
                        // 700, passes and sets the time to 1700.
                        long distance = System.currentTimeMillis() - mLastSumbitTime;
                        if (distance < DUPLICATE_TIME_DISTANCE) {
                            return;
                        } else {
                            mLastSumbitTime = System.currentTimeMillis();
                        }
                    }

                    // Delayed event types get a fixed 400 ms delay and go to the onload path
                    // instead of onEvent.
                    if (type.isDelayEventType()) {
                        type.setDelayTime(400);
                        mFormListener.executeOnloadAction(type);
                    } else {
                        mFormListener.onEvent(type);
                    }
                } catch (Exception e) {
                    StatisticTracker.recordException("ex", e.getClass().getName(), e);
                    MspLog.log(e);
                }

            }
        });

        return true;
    }

    /**
     * Same parsing and duplicate check as onEvent, sharing the same timestamp, but every action
     * goes to onEvent with no delay routing.
     */
    public boolean onAsyncEvent(final Object widgets, final String params,
                                final ITemplateClickCallback callback) {
        AsyncExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // 最终被分发的dispatch事件
                FlybirdActionType type = new FlybirdActionType();
                try {
                    JSONObject result = new JSONObject(params);

                    String actionObj = "";
                    if (result.has("action")) {
                        actionObj = result.toString();
                    } else if (result.has("param")) {
                        actionObj = result.optString("param");
                    }

                    if (TextUtils.isEmpty(actionObj)) {
                        actionObj = result.toString();
                    }
                    type.parseAction(new JSONObject(actionObj));

                    // 支付点击防重复
                    if (type.ismNeedForbidDuplicateState()) {
                        long distance = System.currentTimeMillis() - mLastSumbitTime;
                        if (distance < DUPLICATE_TIME_DISTANCE) {
                            return;
                        } else {
                            mLastSumbitTime = System.currentTimeMillis();
                        }
                    }

                    mFormListener.onEvent(type);
                } catch (Exception e) {
                    StatisticTracker.recordException("ex", e.getClass().getName(), e);
                    MspLog.log(e);
                }

            }
        });

        return true;
    }

    /**
     * 仅执行脸部识别回调
     *
     * @param loadAction
     * @param tokenId
     */
    public void onFaceAuthEnd(String loadAction, String tokenId) {
        // Only a load action with "params" whose copy has a "uri" key is dispatched. Otherwise the
        // call does nothing. Example: {"params":{"uri":"u","k":1}} becomes
        // {"action":{"name":"u","k":1,"params":{"uri":"u","k":1,"token":T}}}.
        JSONObject action = new JSONObject(loadAction);
        if (action.has("params")) {
            JSONObject params = action.optJSONObject("params");
            // A copy is made so that renaming "uri" to "name" affects only the dispatched action.
            // The token is added to the original params, which keep their "uri" key.
            JSONObject dispatchAction = new JSONObject(params.toString());

            if (dispatchAction.has("uri")) {
                String uriName = dispatchAction.optString("uri");
                dispatchAction.remove("uri");
                dispatchAction.put("name", uriName);
                params.put("token", tokenId);
                dispatchAction.put("params", params);
                JSONObject dispatch = new JSONObject();
                dispatch.put("action", dispatchAction);

                // The load text, when present, travels on the action next to name and params.
                if (action.has("loadtxt")) {
                    dispatchAction.put("loadtxt", action.opt("loadtxt"));
                }

                FlybirdActionType type = new FlybirdActionType();
                type.parseAction(dispatch);          // FlybirdActionType
                mFormListener.onEvent(type);
            }
        }

    }

    /**
     * 核身结束后，将初始化数据合并进params并分发动作
     *
     * @param loadAction
     * @param initData   初始化数据，非空时与params合并
     */
    public void onVerifyidEnd(String loadAction, String initData) {
        JSONObject action = new JSONObject(loadAction);
        if (action.has("params")) {
            JSONObject params = action.optJSONObject("params");

            // Built the same way as in onFaceAuthEnd: "uri" becomes "name" on a copy of params.
            JSONObject dispatchAction = new JSONObject(params.toString());

            if (dispatchAction.has("uri")) {
                String uriName = dispatchAction.optString("uri");
                dispatchAction.remove("uri");
                dispatchAction.put("name", uriName);

                JSONObject nParams = params;
                // Without init data the original params are dispatched unchanged. With it, the
                // result of JsonMerger.merge of params and the parsed init data replaces them.
                if (!TextUtils.isEmpty(initData)) {
                    JSONObject newParams = new JSONObject(initData);
                    JSONObject updatedParams = JsonMerger.merge(params, newParams);
                    nParams = updatedParams;
                }

                dispatchAction.put("params", nParams);
                JSONObject dispatch = new JSONObject();
                dispatch.put("action", dispatchAction);

                if (action.has("loadtxt")) {
                    dispatchAction.put("loadtxt", action.opt("loadtxt"));
                }

                FlybirdActionType type = new FlybirdActionType();
                type.parseAction(dispatch);          // FlybirdActionType
                mFormListener.onEvent(type);
            }
        }

    }

}
