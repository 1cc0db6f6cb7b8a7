package com.alipay.android.app.flybird.ui.show;

import android.content.Intent;

import com.alipay.android.app.ui.quickpay.window.QuickPayWindow;

/**
 * 显示器接口
 */
public interface IShower extends IDispose
{
    /**
     * 打开界面
     */
    public void openActivity(Intent intent, QuickPayWindow quickPayWindow);
    
}
