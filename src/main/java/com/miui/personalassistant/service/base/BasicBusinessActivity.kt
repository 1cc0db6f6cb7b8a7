/*
 * Activity base that gates its content behind CTA consent. onCreate builds the view, then calls
 * onCtaAgree at once if consent is already stored, or requests it. onCTAResult turns the answer
 * into onCtaAgree or finish, and onNewIntent asks again only while consent is missing.
 */
package com.miui.personalassistant.service.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.miui.personalassistant.base.BasicActivity
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.utils.DeviceUtils

abstract class BasicBusinessActivity : BasicActivity() {

    @JvmField
    var ctaAgreed = false

    abstract fun onCtaAgree()
    abstract fun createContentView(savedInstanceState: Bundle?)

    /**
     * The business of delivering CTA results
     */
    final override fun onCTAResult(result: Boolean) {
        // A refusal closes the activity rather than leaving content shown without consent.
        if (result) {
            onCtaAgree()
        } else {
            finish()
        }
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val isLargeScreen = DeviceUtils.isLargeScreen()
        if (ctaAgreed != isLargeScreen) {
            ctaAgreed = isLargeScreen
        }
    }

    /**
     * Final, so subclasses cannot change the order: views are created before onCtaAgree can run.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ctaAgreed = DeviceUtils.isLargeScreen()
        createContentView(savedInstanceState)

        if (CtaDialogManager.isCtaAgreed(this)) {
            onCtaAgree()
        } else {
            requestCTAPermission()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (!CtaDialogManager.isCtaAgreed(this)) {
            requestCTAPermission()
        }
    }
}
