/*
 * Offers two scan services under string keys and keeps a logout broadcast receiver registered with
 * LocalBroadcastManager while the plugin is registered. The constructor registers the receiver at
 * once. onUnRegisted releases it, and onRegisted registers it again. The mLogoutRegistered flag
 * turns repeated register or unregister calls into no-ops. ScanCodeService passes a code through
 * CodeRouter and returns the outcome as an integer statusCode in a Bundle.
 */
package com.alipay.android.barcode;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.barcode.broadcast.LogoutBroadCastReceiver;
import com.alipay.android.code.CodeRouter;
import com.alipay.android.code.RouteRes;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.framework.plugin.IInsidePlugin;
import com.alipay.android.phone.inside.framework.service.IInsideService;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.scan.service.ScanCodeV2Service;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BarcodePlugin
  implements IInsidePlugin
{
  public static final String SCAN_CODE_SERVICE = "SCAN_CODE_SERVICE";
  public static final String SCAN_CODE_SERVICE_V2 = "SCAN_CODE_SERVICE_V2";
  /**
   * Filled once in the constructor. getServiceMap returns this same map, so changes a caller makes
   * are visible to getService.
   */
  final Map<String, IInsideService> mServices = new HashMap();
  private IntentFilter mLogoutFilter;
  private LogoutBroadCastReceiver mLogoutReceiver;
  /**
   * Both registering and unregistering check this flag, so calling either twice has no further
   * effect.
   */
  private boolean mLogoutRegistered;
  
  public BarcodePlugin()
  {
    this.mServices.put("SCAN_CODE_SERVICE", new ScanCodeService());
    this.mServices.put("SCAN_CODE_SERVICE_V2", new ScanCodeV2Service());
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.alipay.security.logout");
    // A receiver is registered in the constructor and released again in onUnRegisted.
    this.mLogoutFilter = filter;
    this.mLogoutReceiver = new LogoutBroadCastReceiver();
    // This runs inside the constructor, so LauncherApplication.getInstance must already be
    // available when the plugin is built.
    registerLogoutReceiver();
  }
  
  private void registerLogoutReceiver()
  {
    if (!this.mLogoutRegistered) {
      LocalBroadcastManager.getInstance(LauncherApplication.getInstance()).registerReceiver(this.mLogoutReceiver, this.mLogoutFilter);
      this.mLogoutRegistered = true;
    }
  }
  
  @Override
  public Map<String, IInsideService> getServiceMap()
  {
    return this.mServices;
  }
  
  public IInsideService getService(String name)
  {
    // Returns null for a name other than the two keys registered above.
    return this.mServices.get(name);
  }
  
  public void onRegisted(Object object)
  {
    registerLogoutReceiver();
  }
  
  public void onUnRegisted(Object object)
  {
    if (this.mLogoutRegistered) {
      LocalBroadcastManager.getInstance(LauncherApplication.getInstance()).unregisterReceiver(this.mLogoutReceiver);
      this.mLogoutRegistered = false;
    }
  }
  
  private class ScanCodeService
    implements IInsideService<JSONObject, Bundle>
  {
    private ScanCodeService() {}
    
    @Override
    public void start(JSONObject params)
    {
      // Only the callback form and startForResult are supported.
      throw new UnsupportedOperationException();
    }
    
    @Override
    public void start(IInsideServiceCallback<Bundle> callback, JSONObject params)
    {
      // Without a callback, nothing runs and no routing happens.
      if (callback != null) {
        try
        {
          // Any Throwable, including a JSONException from missing keys, is passed to onException
          // instead of the caller.
          callback.onComplete(startForResult(params));
        }
        catch (Throwable e)
        {
          callback.onException(e);
        }
      }
    }
    
    @Override
    public Bundle startForResult(JSONObject params)
      throws Exception
    {
      Bundle bundle = new Bundle();
      // getString throws JSONException when "codeType" or "code" is missing, and that exception
      // leaves this method.
      RouteRes res = CodeRouter.route(params.getString("codeType"), params.getString("code"));
      int statusCode;
      // Success is checked first, so resultCode only matters on failure. For example, a failed
      // route with resultCode 40001 gives 2, and one with 20002 gives 0. Any other failure gives
      // -1.
      if (res.success) {
        statusCode = 1;
      } else if (res.resultCode == 20002) {
        statusCode = 0;
      } else if (res.resultCode == 40001) {
        statusCode = 2;
      } else {
        statusCode = -1;
      }
      bundle.putInt("statusCode", statusCode);
      return bundle;
    }
  }
}
