/*
 * Abstract base for pages built locally inside a flybird window. initView stores bizId, operation
 * and context and inflates the subclass layout. updateViewData reads spasswordPay and authAction
 * from the frame's "data" object. saveChangeData picks QuickPayConfig values by code, wraps them
 * in a "/setting/save" action and passes it to processEvent. processEvent runs on AsyncExecutor
 * and hands the action to the window manager for mBizId.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;

import com.alipay.android.app.task.executor.AsyncExecutor;
import com.alipay.android.app.base.trade.AdapterRegistry;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.base.BaseWindowManager;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.util.MspLog;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.QuickPayConfig;

/**
 * 本地前端代码类。
 */
public abstract class FlybirdLocalViewPage {
    /* 免密校验信息*/
    public static final int NOPWD_CHECK_DATA = 1;
    /* jfb校验信息*/
    public static final int USE_JFB_DATA = 2;
    /* 免密限额校验信息*/
    public static final int NOPWD_VALUE_DATA = 3;
    /* 通道设置信息*/
    public static final int SETTING_CHANNEL_DATA = 4;
    /* 通道无感知切换信息*/
    public static final int SWITCH_AUTO_CHANNEL_DATA = 5;

    public FlybirdWindowFrame mFrame;
    protected Activity mContext; // 容器的context
    protected View mLocalView = null; // 本地View
    protected int mBizId = 0; // bizId
    protected FlybirdLocalViewOperation mOperation; // 操作对象
    protected JSONObject mAuthAction = null;
    protected boolean mSPassWordPay = false;
    private String viewName;

    // 给出每个View的固定Layout，通过inflate方法创建View
    public abstract int getViewLayoutId();

    /**
     * 初始化View函数
     */
    public void initView(Activity context, int bizId, FlybirdLocalViewOperation operation) {
        this.mBizId = bizId;
        this.mOperation = operation;
        this.mContext = context;
        try {
            // If inflation fails, the error is only logged and mLocalView stays null, so
            // getContentView then returns null.
            mLocalView = View.inflate(context, getViewLayoutId(), null);
        } catch (Exception e) {
            MspLog.log(e);
        }
    }

    /**
     * 获取View
     */
    public View getContentView() {
        return mLocalView;
    }

    // 返回当前View名字
    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }


    /**
     * 在这里解析窗口数据
     */
    public void updateViewData(FlybirdWindowFrame mFrame) {
        // The frame's window data must be non-null. When "data" is missing, earlier field values
        // are kept.
        JSONObject jsonData = mFrame.getmWindowData().optJSONObject("data");
        if (jsonData == null) {
            return;
        }
        // SpasswordPay
        if (jsonData.has("spasswordPay")) {
            // The has() check keeps the previous value when the key is absent instead of resetting
            // it to false.
            mSPassWordPay = jsonData.optBoolean("spasswordPay");
        }
        if (jsonData.has("authAction")) {
            // A fresh object replaces the old one. For example, data
            // {"authAction":"pay","fpProtocolType":2} yields {"name":"pay","fpProtocolType":2}.
            mAuthAction = new JSONObject();
            mAuthAction.put("name", jsonData.optString("authAction"));
            if (jsonData.has("fpProtocolType")) {
                mAuthAction.put("fpProtocolType",jsonData.optInt("fpProtocolType"));
            }
        }
    }

    /**
     * 操作回退
     */
    public abstract boolean onBack();

    /**
     * 恢复时调用
     */
    public void onResume() {
    }

    /**
     * 重新显示设置对话框
     */
    public void reShowSettingDialog() {
    }

    protected JSONObject prepareSaveData(int code) {
        JSONObject ret = new JSONObject();

        // The codes are checked by separate ifs, and an unknown code returns an empty object. For
        // example, code 4 yields channel and switch_auto, while code 3 yields only
        // nopwd_limit_default.
        if (code == NOPWD_CHECK_DATA) {
            ret.put("switch_nopwd", QuickPayConfig.getInstance().isNopwdSwitchOn());
            ret.put("nopwd_limit_default", QuickPayConfig.getInstance()
                    .getNopwdLimitDefault());
        }
        if (code == USE_JFB_DATA) {
            ret.put("switch_jfb", QuickPayConfig.getInstance().isJfbSwitchOn());
        }

        if (code == NOPWD_VALUE_DATA) {
            ret.put("nopwd_limit_default", QuickPayConfig.getInstance()
                    .getNopwdLimitDefault());
        }

        if (code == SETTING_CHANNEL_DATA) {
            ret.put("channel", QuickPayConfig.getInstance().getChannel());
            ret.put("switch_auto", QuickPayConfig.getInstance().isAutoSwitch());
        }

        if (code == SWITCH_AUTO_CHANNEL_DATA) {
            ret.put("switch_auto", QuickPayConfig.getInstance().isAutoSwitch());
        }
        return ret;
    }

    protected void saveChangeData(int result) {
        JSONObject data = prepareSaveData(result);
        // The final shape is {"action":{"name":"/setting/save"},"params":{...}}, which
        // FlybirdActionType then parses.
        JSONObject action = new JSONObject("{\"action\":{\"name\":\"/setting/save\"}}");
        action.put("params", data);
        FlybirdActionType saveAction = new FlybirdActionType();
        saveAction.parseAction(action);
        processEvent(saveAction);
    }

    public void onSaveChangeDataBack(String data) {
        // A null reply is ignored. The exit flag is set when "exitAct" appears anywhere in the
        // string.
        if (data == null) {
            return;
        }
        if (data.contains("exitAct")) {
            QuickPayConfig.getInstance().setExitAct(true);
        }
    }

    /**
     * 操作Action，异步交给窗口管理器处理
     */
    public void processEvent(final FlybirdActionType actionType) {
        // 注意final和匿名函数
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The holder is checked when the task runs, not when it is queued. If the bizId
                // was removed in between, the action is dropped.
                if (AdapterRegistry.getInstance().hasHolder(mBizId)) {
                    BaseWindowManager windowManager = FlyBirdTradeUiManager.getInstance().getWindowManager(mBizId);
                    if (windowManager != null) {
                        // The action is marked as coming from a local page before the window
                        // manager handles it.
                        actionType.setmIsFromLocalEvent(true);
                        windowManager.onEvent(actionType);
                    }
                }
            }
        });
    }
}
