/*
 * Activity shell that hands its work to an ActivityAdapter looked up by bizId in AdapterRegistry.
 * onCreate reads bizId from the saved state on recreation and from the intent extras otherwise. It
 * then resolves the adapter and forwards onCreate to it. If no adapter is found, it reports an
 * error and finishes. Key and lifecycle callbacks are forwarded only when an adapter exists.
 */
package com.alipay.android.app.flybird.ui.window;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.base.adapter.ActivityAdapter;
import com.alipay.android.app.base.trade.AdapterHolder;
import com.alipay.android.app.base.trade.AdapterRegistry;
import com.alipay.android.app.base.context.ResourceContext;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.util.ErrorReporter;
import com.alipay.android.app.util.MspLog;
import com.alipay.android.app.util.ResourceUtil;
import com.alipay.android.app.statistic.StatisticTracker;

public class FlybirdLocalViewActivity extends AbsActivity {
	private ActivityAdapter mActivityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		MspLog.log(4, "msp", "FlybirdLocalViewActivity", "onCreate");

		try {
			int bizId = 0;
			// On recreation, bizId is read from the saved bundle under KEY_ID and not from the
			// intent.
			if (savedInstanceState != null) {
				bizId = savedInstanceState.getInt(FlybirdIFormShower.KEY_ID);
			} else {
				// Without extras there is no bizId to look up, so the activity closes at once.
				if (getIntent().getExtras() == null) {
					MspLog.log(4, "msp", "FlybirdLocalViewActivity", "onCreate finish");
					finish();
					return;
				}
				// Bundle.getInt returns 0 when the key is missing, and that 0 is then looked up in
				// the registry.
				bizId = getIntent().getExtras().getInt(
						FlybirdIFormShower.KEY_ID);
			}

			// The adapter is resolved at most once per activity instance.
			if (mActivityAdapter == null) {
				initActivityAdapter(bizId);
			}

			// The adapter is still null when the registry had no holder. In that case
			// initActivityAdapter has already reported code 5, and this branch reports again with
			// code 3 before finishing.
			if (mActivityAdapter != null) {
				mActivityAdapter.oncreate(savedInstanceState, this);
			} else {
                // 错误信息
                String error = ResourceContext.getInstance().getString(
                        ResourceUtil.getResId("mini_app_error"));

                // 调用ErrorReporter进行汇报
                ErrorReporter.report(bizId, new AppErrorException(
                        ErrorReporter.buildMessage(error, 3)));

                // 记录日志
                MspLog.log(4, "msp", "FlybirdLocalViewActivity", "mActivityAdapter==null finish");
				finish();
			}

		} catch (Exception e) {
			// Any failure during setup is logged, closes the activity and is recorded as an
			// exception statistic keyed by its class name.
			MspLog.log(e);
			finish();
            // 记录统计日志
            StatisticTracker.logException("cs", e.getClass().getName(), e);
		}
	}

	private void initActivityAdapter(int bizId) {
		AdapterHolder adapterTrade = AdapterRegistry.getInstance().getHolder(
				bizId);
		if (adapterTrade == null) {
            // 记录日志
            MspLog.log(4, "msp", "FlybirdLocalViewActivity", "trade == null");
            // 错误信息
            String error = ResourceContext.getInstance().getString(
                    ResourceUtil.getResId("mini_app_error"));
            // 调用ErrorReporter进行汇报
            ErrorReporter.report(bizId, new AppErrorException(
                    ErrorReporter.buildMessage(error, 5)));
		} else {
			mActivityAdapter = adapterTrade.getActivityAdapter();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// If the adapter consumes the key, true is returned. A Throwable from the adapter is
			// swallowed and the key falls through to the default handling.
			if (mActivityAdapter != null
					&& mActivityAdapter.onKeyDown(keyCode, event)) {
				return true;
			}
		} catch (Throwable e) {

		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		// Each lifecycle call runs super first and then the adapter; it is skipped when setup left
		// the adapter null.
		if (mActivityAdapter != null) {
			mActivityAdapter.onResume();
		}
	}

	protected void onPause() {
		super.onPause();
		if (mActivityAdapter != null) {
			mActivityAdapter.onPause();
		}
	}

	protected void onStop() {
		super.onStop();
		if (mActivityAdapter != null) {
			mActivityAdapter.onStop();
		}
	}
}
