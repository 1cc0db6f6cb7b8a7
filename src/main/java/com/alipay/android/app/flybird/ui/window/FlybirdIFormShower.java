/*
 * Abstract base for showers that display forms inside an activity. Subclasses implement the
 * loading, toast, dialog and content-view operations. The progress, hide and mask hooks do nothing
 * unless overridden. The two timeout helpers send local broadcasts using mActivity as the context,
 * so a subclass must set mActivity before calling them.
 */
package com.alipay.android.app.flybird.ui.window;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alipay.android.app.base.adapter.ActivityAdapter;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.flybird.ui.show.IShower;

import java.util.List;

/**
 * 记录表单显示相关接口
 */
public abstract class FlybirdIFormShower extends ActivityAdapter implements IShower {
    /**
     * This is the extra and bundle key under which FlybirdLocalViewActivity reads the bizId that
     * picks its adapter.
     */
    public static final String KEY_ID = "CallingPid";
    /**
     * This is null until a subclass assigns it. The broadcast helpers pass it to
     * LocalBroadcastManager.getInstance, which needs a context.
     */
    protected Activity mActivity = null;

    public abstract void showLoading(String... showMessage);

    /**
     * The default does nothing, so showers that cannot update a progress message can ignore it.
     */
    public void updateProgressMessage(String content) {

    }

    public abstract void dismissLoading();

    public abstract void showToast(String content, String color);

    public abstract void showDialog(String massage, String title,
            List<FlybirdDialogButton> btns);

    public abstract Activity getShowerActivity();

    public abstract void setOnFormEventLinstener(FlybirdOnFormEventListener listener);

    public abstract void showContentView(View view, int animMode, FlybirdWindowFrame frame);

    public abstract View getCurrentView();

    public abstract void setAnimMode(int animMode);

    public void hideContentView() {

    }

    public void addMaskView() {

    }

    public void removeMaskView() {

    }

    /**
     * 指纹认证时，发送结果为超时的广播
     */
    protected void notifyFpAuthTimeout() {
        Intent intent = new Intent();
        intent.setAction("fingerprint_authenticate_result");
        // Both timeout helpers put the same result value; receivers tell them apart by the action
        // string.
        intent.putExtra("result", 113);
        // LocalBroadcastManager delivers only to receivers registered in the same process.
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * 指纹注册时，发送结果为超时的广播
     */
    protected void notifyFpRegisterTimeout() {
        Intent intent = new Intent();
        intent.setAction("msp.fp.register.broadcaster");
        intent.putExtra("result", 113);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }
}
