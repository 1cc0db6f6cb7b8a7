/*
 * Reports location under the topic "inside_" followed by the plugin package, so package "p" gives
 * "inside_p". The callback form passes any Throwable to onException instead of throwing it, and
 * startForResult reports nothing and returns null.
 */
package com.alipay.mobile.common.deviceinfo;

import com.alipay.android.phone.inside.framework.service.Service2;
import com.alipay.android.phone.inside.framework.service.ServiceCallback;

public class ReportLocationPluginService implements Service2<String, Void> {
    @Override
    public void start(String pluginPackage) throws Exception {
        String topic = "inside_" + pluginPackage;
        LocationReporter.getInstance().report(topic);
    }

    @Override
    public void start(ServiceCallback<Void> reportCallback, String pluginPackage) throws Exception {
        try {
            start(pluginPackage);
            reportCallback.onComplete((Void)null);
        } catch (Throwable e) {
            reportCallback.onException(e);
        }
    }

    @Override
    public Void startForResult(String pluginPackage) throws Exception {
        return null;
    }
}
