/*
 * Shows a web page through a DefaultWebActivityAdapter created in onCreate, and reports resume and
 * pause to PageTracker. Back and key events go to the adapter first and reach the default handling
 * only when it returns false. Unlike the pay window, it notifies the adapter of destroy and finish
 * before calling the superclass.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.statistic.page.PageTracker;
import com.alipay.android.app.ui.quickpay.window.web.DefaultWebActivityAdapter;
import com.alipay.android.app.ui.quickpay.window.web.WebActivityAdapter;

public class MiniWebActivity
  extends AbsActivity
{
  private WebActivityAdapter mWebActivityAdapter;
  
  @Override
  public void onCreate(Bundle bundle)
  {
    requestWindowFeature(1);
    super.onCreate(bundle);
    // The adapter is created on every onCreate, so it is non-null from here on.
    this.mWebActivityAdapter = new DefaultWebActivityAdapter();
    this.mWebActivityAdapter.onCreate(bundle, this);
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    if (this.mWebActivityAdapter != null) {
      this.mWebActivityAdapter.onStop();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    PageTracker.getInstance().onPageResume(this);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    PageTracker.getInstance().onPagePause(this);
  }
  
  @Override
  public void onBackPressed()
  {
    // A true result means the adapter took the back press, and the activity stays open.
    if ((this.mWebActivityAdapter != null) && (this.mWebActivityAdapter.onBackPressed())) {
      return;
    }
    super.onBackPressed();
  }
  
  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
  }
  
  @Override
  protected void onDestroy()
  {
    // The adapter is torn down before super.onDestroy, and the finish override keeps the same
    // order.
    if (this.mWebActivityAdapter != null) {
      this.mWebActivityAdapter.onDestroy();
    }
    super.onDestroy();
  }
  
  @Override
  public void finish()
  {
    if (this.mWebActivityAdapter != null) {
      this.mWebActivityAdapter.onFinish();
    }
    super.finish();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((this.mWebActivityAdapter != null) && (this.mWebActivityAdapter.onKeyDown(keyCode, event))) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
