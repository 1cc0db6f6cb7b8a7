/*
 * Hosts the back screen store. It sets the layout, background and action bar title, then adds
 * BackScreenStoreFragment on first creation. It requests CTA permission when CtaDialogManager says
 * the user has not declined, loads store data through BackScreenStoreViewModel on a positive
 * result, and finishes otherwise.
 */
package com.miui.personalassistant.backscreen.store.view

import actionbar.ActionBarUtils
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.miui.personalassistant.R
import com.miui.personalassistant.backscreen.store.viewmodel.BackScreenStoreViewModel
import com.miui.personalassistant.base.BasicActivity
import com.miui.personalassistant.core.cta.CtaDialogManager

class BackScreenStoreActivity: BasicActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pa_activity_backscreen_store)
        window.decorView.rootView.setBackgroundColor(getColor(R.color.pa_backscreen_detail_bg))
        getAppCompatActionBar()?.apply {
            f(true)
            j(getString(R.string.pa_backscreen_store_title))
            ActionBarUtils.setExpandState(this, 2, true)
        }
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard that instance.
        if (savedInstanceState == null) {
            val fragmentManager: FragmentManager = supportFragmentManager
            fragmentManager.beginTransaction().let {
                it.replace(R.id.container, BackScreenStoreFragment(), null)
                it.commit()
            }
        }
        val ctaWelcome = CtaDialogManager.ctaWelcome
        if (!CtaDialogManager.CtaStatusUtil.isNotAgreed(this)) {
          requestCTAPermission()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar home button just finishes the activity.
        return if(item.itemId == android.R.id.home){
            finish()
            true
        }else{
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCTAResult(result: Boolean) {
        if(result){
          // ViewModelProvider(this) returns the activity-scoped instance, so every activity-scoped
          // caller sees the loaded data.
          ViewModelProvider(this).get(BackScreenStoreViewModel::class.java).loadStoreData()
        }else{
            finish()
        }
    }
}
