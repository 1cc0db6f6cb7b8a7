/*
 * Singleton that decides, per bizId, whether the loading display should use a business-specific
 * version. A holder counts as specific when isBizSpecific is true or its parsed ext info maps
 * "bizSpecific" to "samsungPay". tryShowSpecificLoading creates a new SamsungPaySpecific and
 * stores it in one shared field. The dismiss and update methods act on that stored instance, so
 * they reach whatever the most recent show created, whatever its bizId. A true result means the
 * specific path handled the request.
 */
package com.alipay.android.app.flybird.ui.window.specific;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.android.app.base.trade.AdapterHolder;
import com.alipay.android.app.base.trade.AdapterRegistry;
import com.alipay.android.app.flybird.ui.window.specific.samsungpay.SamsungPaySpecific;
import com.alipay.android.app.logic.parser.ExtInfoParser;

import java.util.Map;

/**
 * 会根据业务的不同，返回业务的相关的loading页面的处理
 * <p></p><pre>
 *  可以在${BizSpecificDispatcher#tryShowSpecificLoading和BizSpecificDispatcher#tryDismissSpecificLoading}中
 * 	  根据bizId区分不同的业务，不同处理loading显示和消失。</pre>
 */
public class BizSpecificDispatcher {

    /**
     * The instance is created eagerly when the class loads, so getInstance needs no locking.
     */
    private static BizSpecificDispatcher sInstance = new BizSpecificDispatcher();
    /**
     * One field is shared by all bizIds; each specific show replaces it.
     */
    private IBizSpecific bizSpecific = null;

    private BizSpecificDispatcher() {

    }

    public static BizSpecificDispatcher getInstance() {
        return sInstance;
    }

    public boolean tryShowSpecificLoading(Activity activity, int bizId) {
        AdapterHolder adapterHolder = AdapterRegistry.getInstance().getHolder(bizId);
        boolean isSpecific = false;
        if (adapterHolder != null) {
            // Ext info is parsed again on every call. A null parse result leaves only the
            // isBizSpecific flag deciding.
            Map<String, String> extInfo = ExtInfoParser.parse(adapterHolder.getExtInfo());
            if (adapterHolder.isBizSpecific() || (extInfo != null && TextUtils.equals(extInfo.get("bizSpecific"), "samsungPay"))) {
                bizSpecific = new SamsungPaySpecific(activity);
                bizSpecific.showLoading();
                isSpecific = true;
            }
        }
        return isSpecific;
    }

    public boolean tryDismissSpecificLoading(int bizId) {
        AdapterHolder adapterHolder = AdapterRegistry.getInstance().getHolder(bizId);
        boolean isSpecific = false;
        if (adapterHolder != null) {
            Map<String, String> extInfo = ExtInfoParser.parse(adapterHolder.getExtInfo());
            if (adapterHolder.isBizSpecific() || (extInfo != null && TextUtils.equals(extInfo.get("bizSpecific"), "samsungPay"))) {
                // This returns true whenever the holder qualifies, even when no earlier show
                // created an instance to dismiss.
                if (null != bizSpecific && bizSpecific instanceof SamsungPaySpecific) {
                    bizSpecific.dismissLoading();
                }
                isSpecific = true;
            }
        }
        return isSpecific;
    }

    public void update(Activity activity) {
        // This does nothing until a specific loading has been shown at least once.
        if (null != bizSpecific && bizSpecific instanceof SamsungPaySpecific) {
            bizSpecific.update(activity);
        }
    }


}
