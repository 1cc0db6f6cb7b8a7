/*
 * Hosts the sports pages in a navigation graph and switches the window background between preview
 * mode (transparent) and normal mode (surface color). The graph is only built in onCtaAgree, which
 * chooses a start destination from the "sports_start" extra and passes the launching intent to the
 * start fragment under "extra_intent". navController is assigned there too, so a back press before
 * that point simply finishes the activity. When the activity is recreated from saved state, the
 * first fragment inside the nav host is told to refresh if it is Refreshable.
 */
package com.miui.personalassistant.service.sports.page.ui

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup

import androidx.navigation.NavController

import app.sports.listeners.Refreshable

import com.miui.personalassistant.R
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel


class SportsActivity : WidgetPreviewMVVMActivity<SportsFavViewModel>() {
    private var navController: NavController? = null

    /**
     * Only the decor view's first child gets the color, not the decor itself, so the decor must
     * have at least one child when this runs.
     */
    private fun setDecorBackgroundColor(color: Int) {
        val contentContainerIndex = 0
        (window.decorView as ViewGroup).getChildAt(contentContainerIndex).setBackgroundColor(color)
    }

    override fun contentLayoutRes(): Int = R.layout.pa_activity_widget_preview_business

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        setDecorBackgroundColor(Color.TRANSPARENT)
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        setDecorBackgroundColor(getColor(R.color.pa_miuix_surface_low))
    }

    override fun onBackPressed() {
        // popBackStack gives false when nothing could be popped, and a null controller (before
        // onCtaAgree) also counts as false, so both cases finish the activity.
        val pop = navController?.popBackStack() ?: false
        if (pop) {
            return
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on recreation: the first fragment in the nav host's child manager is taken as the
        // one being shown and asked to refresh.
        if (savedInstanceState != null) {
            val currentNavController =
                supportFragmentManager.findFragmentById(R.id.content_container)?.childFragmentManager?.let {
                    // 获取当前显示的Fragment
                    it.fragments.firstOrNull()
                }
            if (currentNavController is Refreshable) {
                currentNavController.refresh()
            }
        }
    }

    override fun onCtaAgree() {
        super.onCtaAgree()
        val navHostFragment = obtainNavHostFragment()
        val navController = navHostFragment.navController.apply {
            this@SportsActivity.navController = this
        }
        val navGraph = navController.navInflater.inflate(R.navigation.pa_nav_sports)
        val start = intent.getStringExtra("sports_start")
        // With no start extra, a graph is set only when the intent carries data, starting at the
        // fav page; otherwise no graph is set at all.
        if (TextUtils.isEmpty(start)) {
            if (intent.data == null) return
            navGraph.setStartDestination(R.id.fragment_sports_fav)
            navController.setGraph(navGraph, Bundle().apply {
                putParcelable("extra_intent", intent)
            })
            return
        }
        // An unknown value leaves the graph's own start destination in place; for example,
        // "sports_all" opens the all-clubs page.
        when (start) {
            "sports_fav" -> navGraph.setStartDestination(R.id.fragment_sports_fav)
            "sports_all" -> navGraph.setStartDestination(R.id.fragment_sports_all)
            "sports_match" -> navGraph.setStartDestination(R.id.fragment_sports_match)
        }
        navController.setGraph(navGraph, Bundle().apply {
            putParcelable("extra_intent", intent)
        })
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        setDecorBackgroundColor(getColor(R.color.pa_miuix_surface_low))
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        setDecorBackgroundColor(Color.TRANSPARENT)
    }
}
