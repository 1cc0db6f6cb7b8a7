/*
 * Routes UI action requests for a payment session to the window manager that belongs to the
 * request's bizId. execute switches on the numeric action type. One branch creates the window
 * manager and shows the first frame. One closes the session with a cancel result. One forwards an
 * exception. Two push a parsed frame onto the manager's frame stack. The frame-pushing branches
 * also copy the frame's end code, memo and result into the session's PayResult through
 * updateResult, which never overwrites a result that is already successful. The progress listener
 * is held in a static field, so every instance shares it.
 */
package com.alipay.android.app.flybird.ui;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.app.base.BaseWindowManager;
import com.alipay.android.app.base.message.ActionRequest;
import com.alipay.android.app.base.message.MessageHandler;
import com.alipay.android.app.base.message.RequestDispatcher;
import com.alipay.android.app.base.result.PayResult;
import com.alipay.android.app.base.session.AdapterHolder;
import com.alipay.android.app.base.session.AdapterRegistry;
import com.alipay.android.app.common.encode.Base64Util;
import com.alipay.android.app.flybird.ui.data.FlybirdFirstWindowFrame;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameFactory;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.helper.HelperProvider;
import com.alipay.android.app.logic.state.TradeStateChecker;
import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.statistic.StatisticTracker;
import com.alipay.android.app.statistic.flag.StatisticsUtil;
import com.alipay.android.app.sys.SysContext;
import com.alipay.android.app.util.MspLog;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;

import java.util.Map;

public class FlyBirdUiMessageHandlerAdapter implements MessageHandler {

    /**
     * Shared by all instances and only read or written through the static setter and getter below;
     * nothing in execute uses it.
     */
    private static FlyBirdPayProgressListener mPayProgressListener;

    @Override
    public void execute(ActionRequest action) throws Throwable {
        MspLog.log(Log.INFO, "phonecashiermsp#flybird",
                "FlyBirdUiMessageHandlerAdapter.execute", getClass().getSimpleName()
                        + "exe msg,detail:" + action.toString());

        FlyBirdTradeUiManager manager = FlyBirdTradeUiManager.getInstance();
        // Fetched once before the switch, so for type 2000 it can still be null when the manager
        // is created below; that branch therefore looks the manager up again instead of using this
        // variable.
        BaseWindowManager windowManagers = manager.getWindowManager(action.bizId);

        switch (action.type) {
            case 2000:
                // For type 2000 the data is the raw frame string used to build the window manager.
                // It is only used when no manager exists yet for this bizId.
                String mFrameData = (String) action.data;

                if (!manager.hasWindowManager(action.bizId)) {
                    FlybirdWindowManager framemanager = new FlybirdWindowManager(action.bizId,
                            mFrameData);
                    manager.addWindowManager(action.bizId, framemanager);
                }

                // When the trade is no longer active, the same request object is changed in place
                // to type 2001 and status 11 and sent back through the dispatcher. The switch
                // already chose this branch, so the remaining steps still run with the modified
                // action.
                if (!TradeStateChecker.isActive(action.bizId)) {
                    ActionRequest request = action;
                    request.status = 11;
                    request.type = 2001;
                    RequestDispatcher.getInstance().dispatch(request);
                }

                AdapterHolder adapter = AdapterRegistry.getInstance().getAdapter(action.bizId);
                // The first frame is only shown while the session's adapter exists and has not
                // finished.
                if (adapter != null && !adapter.isFinished()) {
                    manager.getWindowManager(action.bizId)
                            .onFrameChanged(new FlybirdFirstWindowFrame());
                }
                break;
            case 2006:
            case 2007:
                if (windowManagers != null) {
                    String cancelResult = null;
                    // Type 2007 carries its cancel result directly as a string. Type 2006 derives
                    // it from the frame on top of the stack. If that frame gives an empty result,
                    // it falls back to a CANCELED status result for the current trade number with
                    // an empty third field.
                    if (2007 == action.type) {
                        cancelResult = (String) action.data;
                    } else {
                        FlybirdWindowFrame curFrame = windowManagers.getFrameStack().peekFrame();
                        if (curFrame != null) {
                            cancelResult = curFrame.formatResult();
                        }
                        if (TextUtils.isEmpty(cancelResult)) {
                            cancelResult = FlybirdWindowFrame.getCallResult(
                                    HelperProvider.getInstance().getTradeNo(),
                                    ResultStatus.CANCELED.getStatus() + "", "");
                        }
                    }

                    // These flags are set elsewhere during the session (InsideBindCard is set in
                    // the 2009 branch). They are reported as behavior events only when the session
                    // ends, and the success event is logged only when InsideBindCard is also set.
                    boolean isInsideBindCard = StatisticsUtil.getFlag(-1, "InsideBindCard");
                    boolean isInsideBindCardSuccess = StatisticsUtil.getFlag(-1,
                            "InsideBindCardSuccess");
                    if (isInsideBindCard) {
                        LoggerFactory.getBehaviorLogger().a("auth", BehaviorType.EVENT,
                                "InsideBindCard");
                        if (isInsideBindCardSuccess) {
                            LoggerFactory.getBehaviorLogger().a("auth", BehaviorType.EVENT,
                                    "InsideBindCardSuccess");
                        }
                    }

                    // The manager is unregistered before dispose runs, so a request arriving for
                    // this bizId during disposal finds no manager.
                    FlyBirdTradeUiManager.getInstance().removeWindowManager(action.bizId);
                    windowManagers.dispose(action.bizId, action.type, cancelResult, 12);

                }
                break;

            case 1014:
            case 2008:
                // Both types carry a Throwable as data. It is dropped silently when no manager
                // exists for the bizId.
                Throwable exception = (Throwable) action.data;
                if (windowManagers != null) {
                    windowManagers.onException(exception);
                }

                break;
            case 2005:
                FlybirdWindowFrame frame = new FlybirdFrameFactory()
                        .convertFrameData((String) action.data);
                // Parsing failure and a missing manager both end execute early with only a log
                // line, so the frame is not pushed and the pay result is left unchanged.
                if (frame == null) {
                    MspLog.log(
                            Log.INFO,
                            "phonecashiermsp#flybird",
                            "FlyBirdUiMessageHandlerAdapter.execute",
                            "frame == null");
                    return;
                }

                if (windowManagers == null) {
                    MspLog.log(
                            Log.INFO,
                            "phonecashiermsp#flybird",
                            "FlyBirdUiMessageHandlerAdapter.execute",
                            "manager == null");
                    return;
                }
                // A frame marked no-back clears the stack first, so back navigation cannot return
                // to earlier frames.
                if (frame.isNoBack()) {
                    windowManagers.getFrameStack().clearDataStack();
                }
                frame.setmBizId(action.bizId);
                windowManagers.getFrameStack().pushFrame(frame);

                AdapterHolder adapterHolder = AdapterRegistry.getInstance().getAdapter(action.bizId);
                if (adapterHolder != null) {
                    // 更新返回结果
                    updateResult(frame.getEndCode(), frame.getMemo(), frame.getResult(),
                            adapterHolder);

                    SysContext.getInstance().setUserId(frame.getUserId());

                    // -1 means the frame does not specify a keyboard status, and the holder's
                    // current value is kept.
                    if (frame.getKeyboardStatus() != -1) {
                        adapterHolder.setKeyboardStatus(frame.getKeyboardStatus());
                    }
                }
                break;
            case 2009:
                // Same flow as type 2005, except the frame is built from a parameter map instead
                // of a string.
                Map<String, String> params = (Map<String, String>) action.data;
                FlybirdWindowFrame frame1 = new FlybirdFrameFactory().convertFrameData(params);

                if (frame1 == null) {
                    MspLog.log(Log.INFO, "phonecashiermsp#flybird",
                            "FlyBirdUiMessageHandlerAdapter.execute", "frame == null");
                    return;
                }

                // Marks that the after-pay card-binding guide template was shown. The flag is
                // checked when the session is cancelled or closed under type 2006 or 2007. It is
                // set before the manager check, so it is recorded even when the frame is then
                // discarded.
                if (TextUtils.equals("QUICKPAY@afterpay-guide-flex", frame1.getmTpId())) {
                    StatisticsUtil.setFlag(-1, "InsideBindCard", true);
                }

                if (windowManagers == null) {
                    MspLog.log(Log.INFO,
                            "phonecashiermsp#flybird",
                            "FlyBirdUiMessageHandlerAdapter.execute",
                            "manager == null");
                    return;
                }
                if (frame1.isNoBack()) {
                    windowManagers.getFrameStack().clearDataStack();
                }
                frame1.setmBizId(action.bizId);
                windowManagers.getFrameStack().pushFrame(frame1);

                AdapterHolder adapterHolder1 = AdapterRegistry.getInstance().getAdapter(
                        action.bizId);
                if (adapterHolder1 != null) {
                    // 更新返回结果
                    updateResult(frame1.getEndCode(), frame1.getMemo(), frame1.getResult(),
                            adapterHolder1);

                    SysContext.getInstance().setUserId(frame1.getUserId());

                    if (frame1.getKeyboardStatus() != -1) {
                        adapterHolder1.setKeyboardStatus(frame1.getKeyboardStatus());
                    }
                }
                break;
            default:
                break;
        }
    }

    public static void setPayProgressListener(
                                              FlyBirdPayProgressListener payProgressListener) {
        mPayProgressListener = payProgressListener;
    }

    public static FlyBirdPayProgressListener getPayProgressListener() {
        return mPayProgressListener;
    }

    // 避免出现覆盖问题，在此处更新
    private void updateResult(String endCode, String memo, String result, AdapterHolder hd) {
        MspLog.log(Log.INFO, "phonecashiermsp#flybird",
                "FlyBirdUiMessageHandlerAdapter.updateResult", endCode + " " + memo + " " + result);
        if (hd == null) {
            return;
        }

        PayResult pResult = hd.getPayResult();
        if (pResult == null) {
            return;
        }

        if (pResult.isSuccess()) {
            MspLog.log(Log.INFO, "FlybirdUiMessageHandlerAdapter::updateResult",
                    "pay result is already success, don't set.");
            StatisticTracker.record("payresult",
                    "PayResultAlreadySuccess",
                    Base64Util.encode(hd.getPayData().getBytes()));
            return;
        }

        if (!TextUtils.isEmpty(endCode)) {
            pResult.setEndCode(endCode);
        }

        if (!TextUtils.isEmpty(memo)) {
            pResult.setMemo(memo);
        }

        if (!TextUtils.isEmpty(result)) {
            pResult.setResult(result);
        }

    }

}
