/*
 * MVVM variant of the CTA-gated activity: onCreate builds the content, then either runs onCtaAgree
 * or requests consent. The result is routed to onCtaAgree or to the overridable onCtaDisagree.
 */
package com.miui.personalassistant.service.base

import android.content.Intent
import android.os.Bundle
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.base.BasicMVVMActivity
import com.miui.personalassistant.core.cta.CtaDialogManager

abstract class BasicMVVMBusinessActivity<ViewModel : BasicViewModel> : BasicMVVMActivity<ViewModel>() {

    /**
     * The business of delivering CTA results
     */
    override fun onCTAResult(result: Boolean) {
        if (result) {
            onCtaAgree()
        } else {
            onCtaDisagree()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createContentView(savedInstanceState)

        if (CtaDialogManager.isCtaAgreed(this)) {
            onCtaAgree()
        } else {
            requestCTAPermission()
        }
    }

    /**
     * Once consent is stored, new intents go to onNewIntentAfterCta; before that they only
     * re-trigger the request and are not forwarded.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (!CtaDialogManager.isCtaAgreed(this)) {
            requestCTAPermission()
        } else {
            onNewIntentAfterCta(intent)
        }
    }

    abstract fun onCtaAgree()

    abstract fun createContentView(savedInstanceState: Bundle?)

    open fun onNewIntentAfterCta(intent: Intent) {}

    /**
     * Default refusal handling closes the activity; subclasses may override it to stay open.
     */
    open fun onCtaDisagree() {
        finish()
    }
}
