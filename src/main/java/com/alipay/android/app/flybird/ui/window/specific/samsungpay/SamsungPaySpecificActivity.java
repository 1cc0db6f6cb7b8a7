/*
 * Shows a full-screen loading spinner and keeps it turning by having a Handler runnable re-post
 * itself every 30 ms while isContinuousShowLoading is true. onCreate builds the view, starts that
 * loop and registers the activity with BizSpecificDispatcher. Other code can later call
 * exitLoading to close it. Both exitLoading and onDestroy clear the flag, so the next tick stops
 * re-posting, and onDestroy also drops any callbacks still pending.
 */
package com.alipay.android.app.flybird.ui.window.specific.samsungpay;

import android.os.Bundle;
import android.os.Handler;

import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.flybird.ui.window.specific.BizSpecificDispatcher;
import com.alipay.android.app.util.MspLog;
import com.alipay.android.app.util.ResourceUtil;

public class SamsungPaySpecificActivity extends AbsActivity{

    private static final String TAG = "SamsungPaySpecificActivity";
	
    CircleProgressBar mCircleProgressBar;
    Handler handler;
    /**
     * Read by the runnable on each tick; once false, the current tick runs but does not schedule
     * another.
     */
    boolean isContinuousShowLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MspLog.log(15, "phonecashiermsp#samsungPay", TAG, "onCreate");

        setContentView(ResourceUtil.getLayoutId("specific_samsungpay_loading_layout"));
        
        mCircleProgressBar = (CircleProgressBar)findViewById(ResourceUtil.getId("specific_samsungpay_circle_progressbar"));
        isContinuousShowLoading = true;
        // Created in onCreate, so it posts to the looper of the thread that ran onCreate; the
        // spinner ticks and exitLoading's finish both run there.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The start value comes from the clock, so each 30 ms tick moves the spinner
                    // by the elapsed time rather than by a fixed step.
                    mCircleProgressBar.setmStart((int)System.currentTimeMillis() / 4);
                    if (isContinuousShowLoading && handler != null) {
                        handler.postDelayed(this, 30);
                    }
                } catch (Exception e) {
                	MspLog.log(8, "phonecashiermsp#samsungPay", TAG, e.getMessage());
                }
            }
        }, 30);

        // Registration comes after the loop has started, so an exitLoading call coming through the
        // dispatcher finds a running handler.
        BizSpecificDispatcher.getInstance().update(this);
    }

    @Override
    protected void onDestroy() {
        isContinuousShowLoading = false;
        if (handler != null) {
            // Passing null removes every pending callback and message, including the next spinner
            // tick and any exitLoading runnable not yet run.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void exitLoading() {
    	MspLog.log(15, "phonecashiermsp#samsungPay", TAG, "exitLoading");
        if (null != handler) {
            // finish is posted rather than called directly, so a caller on any thread ends the
            // activity on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SamsungPaySpecificActivity.this.isContinuousShowLoading = false;
                    SamsungPaySpecificActivity.this.finish();
                }
            });
        }
    }
}
