/*
 * Talks to the server for the red envelope card over HTTP POST. Fetching posts a channel request
 * to the trading host and turns the JSON reply into a RedEnvelopeBean. It returns null when the
 * reply is empty, has no item blocks, or any step throws. Reporting posts an event type to the API
 * host and returns the raw reply without catching errors. Both request bodies are JSON objects
 * built by helpers, and both use the same red_envelope value.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.data.repository;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.ActivityContentBean;
import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.ActivityDesBean;
import com.miui.home.launcher.assistant.transition.service.redenvelope.data.model.RedEnvelopeBean;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.HttpPostRequest;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 红包卡片数据获取
 */
public class RedEnvelopeCloudDataSource implements IRedEnvelopeCloudDataSource {
    private static final String TAG = "RedEnvelopeCloudDataSource";


    // 服务端相关字段
    // 请求渠道
    private static final String RED_ENVELOPE = "red_envelope";
    /**
     * Key inside the fetch body's info object; RED_ENVELOPE fills it and also serves as the
     * report's serviceKey.
     */
    private static final String CHANNEL = "channel";
    // 数据块类型
    private static final String TYPE = "type";
    // 集卡活动数据 类型
    private static final String TYPE_TEXT_ACTIVITY = "text-activity";
    // 活动内容数据 类型
    private static final String TYPE_CONTENT_AREA = "content-area";
    // 数据块
    private static final String ITEM_CONFIGS = "itemConfigs";
    // 字段填充配置
    private static final String FILL_CONFIGS = "fillConfigs";

    /**
     * 获取划线红包卡片数据，
     * @param context 上下文
     * @return 红包数据，不可用时为null
     */
    @Override
    public RedEnvelopeBean fetchRedEnvelope(Context context) {
        String url = API_GET_RED_ENVELOPE_URL;
        url = HostManager2.getTradingHost(context) + url;
        HttpPostRequest httpPostRequest = new HttpPostRequest(context, url);
        httpPostRequest.setCustomParams(createRedEnvelopeParams());
        RedEnvelopeBean redEnvelopeBean = null;

        // Network and parse failures are logged and swallowed, so callers see only a null result.
        try {
            String result = httpPostRequest.request();
            redEnvelopeBean = parseRedEnvelopFromJSON(result);
        } catch (Exception e) {
            PALog.e(TAG, "fetchRedEnvelope", e);
        }
        return redEnvelopeBean;
    }

    /**
     * 点击或者曝光上报，将点击或者曝光事件通知服务端
     *
     * @param context      上下文
     * @param eventType    事件类型：1：点击 2：曝光
     * @return 服务端返回结果
     */
    @Override
    public String reportRedEnvelopeData(Context context, int eventType) {
        String url = API_UPLOAD_RED_ENVELOPE_DATA_URL;
        url = HostManager2.getApiHost(context) + url;
        HttpPostRequest httpPostRequest = new HttpPostRequest(context, url);
        httpPostRequest.setCustomParams(createReportData(eventType));
        // Unlike fetching, any exception from the request propagates to the caller.
        return httpPostRequest.request();
    }

    /**
     * 解析请求结果成RedEnvelopeBean
     *
     * @param s 请求结果
     * @return 红包数据，无数据块时为null
     */
    private RedEnvelopeBean parseRedEnvelopFromJSON(String s) {
        if(TextUtils.isEmpty(s)) {
            return null;
        }
        // The whole reply is bound once to pick up top-level fields such as startTime and endTime,
        // then reparsed to walk itemConfigs by hand.
        RedEnvelopeBean redEnvelopeBean = JSONObject.parseObject(s, RedEnvelopeBean.class);
        JSONArray itemConfigs = JSON.parseObject(s).getJSONArray(ITEM_CONFIGS);
        // A reply without item blocks yields null, which the repository turns into an error
        // callback.
        if(itemConfigs == null || itemConfigs.size() <= 0) {
            return null;
        }
        List<ActivityContentBean> activityContentBeanList = new LinkedList<>();
        for(int i = 0, size = itemConfigs.size(); i < size; ++i) {
            JSONObject item = itemConfigs.getJSONObject(i);
            String typeValue = item.getString(TYPE);
            // Example: [{type text-activity, fillConfigs [{title X}]}, {type content-area,
            // fillConfigs [A, B]}] gives activityDesBean titled X and content list [A, B]; blocks
            // of other types are skipped.
            if(TYPE_TEXT_ACTIVITY.equals(typeValue)) {
                //content为 活动类型数据
                ActivityDesBean[] activityDesBeans = JSON.parseObject(item.getString(FILL_CONFIGS), ActivityDesBean[].class);
                if(activityDesBeans == null || activityDesBeans.length <= 0) {
                    continue;
                }
                // Only the first entry is kept, and a later text-activity block overwrites one
                // taken earlier.
                redEnvelopeBean.activityDesBean = activityDesBeans[0];
            } else if(TYPE_CONTENT_AREA.equals(typeValue)) {
                // content 为 内容类型数据
                ActivityContentBean[] activityContentBeans = JSON.parseObject(item.getString(FILL_CONFIGS), ActivityContentBean[].class);
                if(activityContentBeans != null) {
                    // Entries from every content-area block are appended in reply order, so the
                    // card's left and right buttons are the first two across all such blocks.
                    activityContentBeanList.addAll(Arrays.asList(activityContentBeans));
                }
            }
        }
        redEnvelopeBean.activityContentBeans = activityContentBeanList;
        return redEnvelopeBean;
    }

    /**
     * reportData = {"serviceKey":"red_envelope","info":{"eventType":1,"frequency":1}}
     * @return 返回 reportData
     */
    private JSONObject createReportData(int eventType) {
        JSONObject reportData = new JSONObject();
        reportData.put("serviceKey", RED_ENVELOPE);
        JSONObject info = new JSONObject();
        // frequency is fixed at 1; eventType is 1 for a click and 2 for a show as sent by the
        // presenter.
        info.put("frequency", 1);
        info.put("eventType", eventType);
        reportData.put("info", info);
        return reportData;
    }

    /**
     * redEnvelopeParams = {"info":{"channel":"red_envelope"}}
     * @return redEnvelopeParams
     */

    private JSONObject createRedEnvelopeParams() {
        JSONObject redEnvelopeParams = new JSONObject();
        JSONObject info = new JSONObject();
        info.put(CHANNEL, RED_ENVELOPE);
        redEnvelopeParams.put("info", info);
        return redEnvelopeParams;
    }

    /**
     * 获取划线红包API
     */
    private static final String API_GET_RED_ENVELOPE_URL = "/operate/red_envelope";

    /**
     * 上传红包数据API
     */
    private static final String API_UPLOAD_RED_ENVELOPE_DATA_URL = "/signal/content/red_envelope";
}
