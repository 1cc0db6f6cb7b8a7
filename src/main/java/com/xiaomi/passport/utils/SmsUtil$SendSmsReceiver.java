/*
 * One-shot receiver for an SMS send result. On its first broadcast it unregisters itself, stores
 * the result code and releases the latch, so a thread waiting on the latch can then read
 * resultCode.
 */
package com.xiaomi.passport.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.accountsdk.utils.AccountLog;

import java.util.concurrent.CountDownLatch;

public class SmsUtil$SendSmsReceiver extends BroadcastReceiver {
    public volatile CountDownLatch latch = new CountDownLatch(1);
    public volatile int resultCode;

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
        this.resultCode = getResultCode();
        AccountLog.log("SmsUtil", "received sms result code :" + this.resultCode);
        this.latch.countDown();
    }
}
