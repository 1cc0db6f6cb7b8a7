/*
 * Reloads the shared HTTP client's certificates, but only when a server reply reported updated or
 * deleted certificates.
 */
package com.xiaomi.ai.android.core;

import app.util.HttpClientUtil;

public final class CertUpdateListener implements CertManager.CertMngListener {
    @Override
    public final void onCertStatusChanged(CertManager.CertMngListener.CertStatus statusCode) {
        boolean needReload = statusCode == CertManager.CertMngListener.CertStatus.REQUEST_DONE_NEED_UPDATE;
        if (needReload) {
            HttpClientUtil.getInstance().loadCertificates();
        }
    }
}
