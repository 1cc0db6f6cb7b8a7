/*
 * Shows the back-screen detail fragment only after the user has accepted the CTA terms. If consent
 * is still missing, the activity requests it. The answer comes back in onCTAResult, which either
 * adds the fragment or closes the activity. The fragment gets the launching intent's extras as its
 * arguments. The home button finishes the activity.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.commit
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicActivity
import com.miui.personalassistant.core.cta.CtaDialogManager

class BackScreenDetailActivity : BasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pa_activity_backscreen_detail)
        window.decorView.rootView.setBackgroundColor(getColor(R.color.pa_backscreen_detail_bg))
        appCompatActionBar?.run {
            f(true)
            j("")
        }

        val test = CtaDialogManager.ctaWelcome

        // Without consent the fragment is not added yet; adding it is deferred until onCTAResult.
        if (CtaDialogManager.isCtaAgreed(this)) {
            addDetailFragment(savedInstanceState)
        } else {
            requestCTAPermission()
        }
    }

    override fun onCTAResult(ctaAgreed: Boolean) {
        if (ctaAgreed) {
            // Passing null makes the saved-state check in addDetailFragment allow the add.
            addDetailFragment(null)
        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun addDetailFragment(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the existing fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.container, BackScreenDetailFragment().apply {
                    // The intent's extras are handed over unchanged; if the intent carried none,
                    // the fragment's arguments are null.
                    arguments = intent.extras
                })
            }
        }
    }
}
