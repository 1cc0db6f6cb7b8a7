/*
 * Sends front-end log requests on to the statistics tracker. submitLog walks the keys of the
 * params map. Each of the keys "count", "error" and "action" holds a JSON string, which a private
 * handler parses and passes to StatisticTracker. Any other key is ignored. Action logs are also
 * tagged with the template id of the top window frame in the window manager for the given bizId.
 */
package com.alipay.android.app.flybird.ui.event.impl;

import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.util.MspLog;
import com.alipay.android.app.statistic.StatisticTracker;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理前端日志操作事件的类
 */
public class LogEvent {

	/**
	 * 处理前端日志：count、error、action
	 */
	public void submitLog(int bizId, Map<String, String> params) {
		// A null or empty map only writes a debug log and returns, so nothing is sent.
		if (null == params || params.size() == 0) {
			MspLog.log(2, "LogEvent::submitLog", "logs is empty");
			return;
		}

		Set<String> set = params.keySet();
		for (String type : set) {
			// Each entry has its own try, so a bad JSON string under one key is logged and the
			// loop goes on. With {"count":"x","error":"{\"code\":\"E1\"}"}, the count entry throws
			// and the error entry is still logged.
			try {
				if (TextUtils.equals(type, "count")) {
					// count log
					String parameter = params.get(type);
					submitCountLog(parameter);
				} else if (TextUtils.equals(type, "error")) {
					// error log
					String parameter = params.get(type);
					submitErrorLog(parameter);
				} else if(TextUtils.equals(type, "action")){
					// action log
					String parameter = params.get(type);
					submitActionLog(bizId, parameter);
				}
			} catch (Exception e) {
				MspLog.log(e);
			}
		}
	}

	/**
	 * 处理前端action log
	 */
	private void submitActionLog(int bizId, String parameter) throws JSONException {
		MspLog.log(2, "LogEvent::submitActionLog", "action log:" + parameter);
		if (TextUtils.isEmpty(parameter)) {
			return;
		}
		// tpl_id stays "" when there is no window manager, frame stack or top frame, and the
		// action is still reported with the empty id.
		String tpl_id = "";
		FlybirdWindowManager manager = FlyBirdTradeUiManager.getInstance().getWindowManager(bizId);
		if (manager != null && manager.getFrameStack()!= null && manager.getFrameStack().getTopWindowFrame() != null ) {
			tpl_id = manager.getFrameStack().getTopWindowFrame().getmTpId();
		}
		JSONObject action = new JSONObject(parameter);
		String actionName = action.optString("name", "");
		String scene = action.optString("type", "");
		// Both name and type must be non-empty, or the action is dropped without notice.
		if (!TextUtils.isEmpty(actionName) && !TextUtils.isEmpty(scene)) {
			StatisticTracker.logAction(tpl_id, actionName, scene);
		}
	}

	/**
	 * 处理前端error log
	 */
	private void submitErrorLog(String parameter) throws JSONException {
		MspLog.log(2, "LogEvent::submitErrorLog", "error log:" + parameter);
		if (TextUtils.isEmpty(parameter)) {
			return;
		}
		JSONObject error = new JSONObject(parameter);
		String code = error.optString("code", "");
		String desc = error.optString("desc", "");
		// Only code is required here, so desc may be "" and the error is still logged.
		if (!TextUtils.isEmpty(code)) {
			StatisticTracker.logError("tpl_error", code, desc);
		}
	}

	/**
	 * 处理前端count log
	 */
	private void submitCountLog(String parameter) throws JSONException {
		MspLog.log(2, "LogEvent::submitCountLog", "count log:" + parameter);
		if (TextUtils.isEmpty(parameter)) {
			return;
		}
		JSONObject count = new JSONObject(parameter);
		String biz = count.optString("biz", "");
		String op = count.optString("op", "");
		String desc = count.optString("desc", "");
		// An entry is counted only when both biz and op are present; desc is optional.
		if (!TextUtils.isEmpty(biz) && !TextUtils.isEmpty(op)) {
			StatisticTracker.logCount(biz, op, desc);
		}
	}
}
