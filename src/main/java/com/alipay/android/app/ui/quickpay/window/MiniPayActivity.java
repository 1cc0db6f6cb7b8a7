/*
 * Hosts a payment window whose behaviour lives in an ActivityAdapter taken from the PaySession
 * registered under the calling process id. onCreate reads that id from the saved state or the
 * intent extras, looks the adapter up once, and then forwards lifecycle, key, result and finish
 * calls to it. When no adapter can be found, it reports an error to the caller and finishes. The
 * adapter field stays null in that case, so every forwarding method checks it first. finish also
 * releases the BirdNestManager window kept under this activity's hashCode.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.birdnest.BirdNestManager;
import com.alipay.android.app.core.activity.ActivityAdapter;
import com.alipay.android.app.core.context.GlobalContext;
import com.alipay.android.app.core.session.PaySession;
import com.alipay.android.app.core.session.PaySessionManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.DeviceConfig;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.PayUtils;
import com.alipay.android.app.util.ResUtils;

public class MiniPayActivity
  extends AbsActivity
{
  private ActivityAdapter mActivityAdapter;
  
  @Override
  protected void onUserLeaveHint()
  {
    super.onUserLeaveHint();
  }
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    // Window features must be requested before any content is set, so this runs ahead of
    // super.onCreate.
    requestWindowFeature(1);
    super.onCreate(bundle);
    if (DeviceConfig.isHardwareAccelerated()) {
      // WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
      getWindow().setFlags(16777216, 16777216);
    }
    super.getWindow().setBackgroundDrawableResource(ResUtils.getDrawableId("flybird_half_screen_bg"));
    PayUtils.trace("_FWAAINIT");
    try
    {
      int callingPid = 0;
      // Saved state is read before the intent so a recreated activity keeps the id it started
      // with. Bundle.getInt returns 0 when the key is absent.
      if (bundle != null) {
        callingPid = bundle.getInt("CallingPid");
      } else if (getIntent().getExtras() != null) {
        callingPid = getIntent().getExtras().getInt("CallingPid");
      } else {
        // With neither source there is no id to look up, so the activity closes before any adapter
        // exists and later callbacks skip forwarding.
        finish();
        return;
      }
      // An adapter that is already set is kept instead of being looked up again.
      if (this.mActivityAdapter == null) {
        initActivityAdapter(callingPid);
      }
      if (this.mActivityAdapter != null)
      {
        this.mActivityAdapter.oncreate(bundle, this);
      }
      else
      {
        // If the session itself was missing, the caller gets the code-5 error from
        // initActivityAdapter followed by this code-3 one. If the session exists but holds no
        // adapter, only this one is sent.
        String message = GlobalContext.getContext().getString(ResUtils.getStringId("mini_app_error"));
        PayUtils.notifyError(callingPid, new AppErrorException(PayUtils.formatError(message, 3)));
        finish();
      }
      return;
    }
    catch (Exception e)
    {
      // Any exception during setup, including one from the adapter's oncreate, closes the window
      // and is recorded under "cs".
      finish();
      StatisticManager.recordError("cs", e.getClass().getName(), e);
    }
  }
  
  /**
   * Looks up the session for the pid. If none exists, it notifies the caller with error code 5 and
   * leaves mActivityAdapter null for onCreate to handle.
   */
  private void initActivityAdapter(int callingPid)
  {
    PaySession session = PaySessionManager.getInstance().getSession(callingPid);
    if (session == null)
    {
      String message = GlobalContext.getContext().getString(ResUtils.getStringId("mini_app_error"));
      PayUtils.notifyError(callingPid, new AppErrorException(PayUtils.formatError(message, 5)));
    }
    else
    {
      this.mActivityAdapter = session.getActivityAdapter();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.mActivityAdapter != null) {
      this.mActivityAdapter.onResume();
    }
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    if (this.mActivityAdapter != null) {
      this.mActivityAdapter.onPause();
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.mActivityAdapter != null) {
      this.mActivityAdapter.onDestroy();
    }
    LogUtils.record(4, "phonecashiermsp#flybird", "FlyBirdWindowActivity.onDestroy", "has been executed");
  }
  
  @Override
  protected void onRestart()
  {
    super.onRestart();
    if (this.mActivityAdapter != null) {
      this.mActivityAdapter.onRestart();
    }
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    if (this.mActivityAdapter != null) {
      this.mActivityAdapter.onStop();
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    try
    {
      // The adapter gets the key first, and a true result consumes it. Any Throwable the adapter
      // raises is swallowed, so the key still reaches the default handling.
      if ((this.mActivityAdapter != null) && (this.mActivityAdapter.onKeyDown(keyCode, event))) {
        return true;
      }
    }
    catch (Throwable e) {}
    // fall back to the default key handling
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void finish()
  {
    // finish can run from onCreate before an adapter exists, hence the null check. The window
    // release below happens either way.
    super.finish();
    if (this.mActivityAdapter != null) {
      this.mActivityAdapter.finish();
    }
    BirdNestManager.getInstance().releaseWindow(hashCode());
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (this.mActivityAdapter != null) {
      this.mActivityAdapter.onActivityResult(requestCode, resultCode, data);
    }
  }
}
