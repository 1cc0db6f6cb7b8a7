/*
 * Returns the CTA consent result to whoever started this activity. If the welcome flag is already
 * cleared, it returns RESULT_OK at once. Otherwise it calls requestCTAPermission and answers in
 * onCTAResult. Both granted paths also call StockRearNotifier.sendRearStockNotification(0, this)
 * before finishing.
 */
package com.miui.personalassistant.core.cta

import android.os.Bundle
import android.util.Log
import backscreen.stock.StockRearNotifier
import com.miui.personalassistant.base.BasicActivity

class CTAAuthActivity : BasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (CtaDialogManager.isNotAgreed(this)) {
            Log.i(TAG, "CTA already granted, finish")
            setResult(RESULT_OK)
            StockRearNotifier.sendRearStockNotification(0, this)
            finish()
        } else {
            requestCTAPermission()
        }
    }

    override fun onCTAResult(granted: Boolean) {
        super.onCTAResult(granted)
        if (granted) {
            Log.i(TAG, "CTA granted")
            setResult(RESULT_OK)
            StockRearNotifier.sendRearStockNotification(0, this)
        } else {
            Log.i(TAG, "CTA denied")
            setResult(RESULT_CANCELED)
        }
        // The activity finishes on both outcomes, so the caller always gets either RESULT_OK or
        // RESULT_CANCELED.
        finish()
    }

    private companion object {
        private const val TAG = "CTAAuthActivity"
    }
}
