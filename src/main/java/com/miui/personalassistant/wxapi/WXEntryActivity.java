/*
 * Receives callbacks from the WeChat SDK: on creation it builds an API object and hands it the
 * launching intent, which the SDK dispatches to onReq or onResp on this activity. Requests are
 * ignored, while a response is logged, a successful send-message result shows a share-success
 * toast, and the activity then closes.
 */
package com.miui.personalassistant.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WXEntryActivity.<br>
 * WeChat callback entrance
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        // The SDK reads the intent extras and calls back onReq or onResp here.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public final void onReq(BaseReq baseReq) {
    }

    @Override
    public final void onResp(BaseResp baseResp) {
        if(baseResp == null) {
            Log.e("WXEntryActivity", "onResp: resp is null.");
        } else {
            String result = "onResp " + baseResp.getType();
            Log.i("WXEntryActivity", result);
            // Other response types, and send-message responses with any error code, are only
            // logged.
            if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                if(baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    ToastUtils.showToastText(this, getString(R.string.pa_wx_share_success));
                }
            }
        }
        // Runs on every path, including a null response, so the activity closes after any
        // response.
        finish();
    }
}
