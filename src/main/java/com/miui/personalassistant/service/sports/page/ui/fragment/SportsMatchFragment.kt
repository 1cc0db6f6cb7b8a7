/*
 * Runs a sports page that lists matches and league details. onViewCreated reads two widget ids
 * from the data Uri of the "extra_intent" argument and passes them to the SportsMatchViewModel,
 * which it gets from this fragment's ViewModelProvider. It then binds the views, the two adapters
 * (with this fragment as click listener for both) and the action bar. onStart asks the view model
 * for data, while refresh only sets a flag. Both of them need viewModel, which is set only when
 * that argument carries a Uri.
 */
package com.miui.personalassistant.service.sports.page.ui.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R
import com.miui.personalassistant.service.base.FragmentActionBar
import com.miui.personalassistant.service.sports.page.adapter.SportsLeagueDetailAdapter
import com.miui.personalassistant.service.sports.page.adapter.SportsMatchAdapter
import com.miui.personalassistant.service.sports.page.model.OnSportsChangedListener
import com.miui.personalassistant.service.sports.page.model.SportsMatchViewModel
import com.miui.personalassistant.utils.RecyclerViewUtils

import java.lang.ref.WeakReference

import com.miui.personalassistant.utils.DeviceUtils

import miuix.appcompat.app.AlertDialog
import miuix.core.widget.NestedScrollView

import app.sports.listeners.Refreshable
import sports.listeners.SportsMatchBackClickListener
import sports.listeners.SportsMatchFavClickListener

class SportsMatchFragment : BasicSportsFragment(), OnSportsChangedListener,
    SportsMatchAdapter.SportMatchClickListener, SportsLeagueDetailAdapter.SportLeagueClickListener,
    Refreshable {
    /**
     * The dialog is dismissed if showing and then cleared in onDestroy, so no reference to it is
     * kept past that point.
     */
    var alertDialog: AlertDialog? = null
    /**
     * Parsed from the "origin_widget_id" query parameter and copied into the view model, or 0 when
     * the parameter is absent.
     */
    var originWidgetId: Int = 0
    /**
     * Parsed from the "miuiWidgetId" query parameter and handed to the view model as its widgetId.
     */
    var miuiWidgetId: Int = 0
    lateinit var viewModel: SportsMatchViewModel
    lateinit var matchTextView: TextView
    lateinit var leagueTextView: TextView
    lateinit var matchList: RecyclerView
    lateinit var leagueList: RecyclerView
    lateinit var matchAdapter: SportsMatchAdapter
    lateinit var leagueAdapter: SportsLeagueDetailAdapter
    lateinit var nestedScrollView: NestedScrollView

    /**
     * Once the base class has handled the configuration, the action bar is set up again so its
     * style and buttons follow the current large-screen check.
     */
    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        updateActionBar()
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        updateActionBar()
    }

    /**
     * Nothing is requested here; the view model is only marked with pendingShow.
     */
    override fun refresh() {
        viewModel.pendingShow = true
    }

    /**
     * The dialog is dismissed before super.onDestroy so it is not left showing once the fragment
     * is gone.
     */
    override fun onDestroy() {
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
        alertDialog = null
        super.onDestroy()
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.pa_sports_activity_match, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Data is requested again on every start, so the page reloads each time it becomes
        // visible.
        viewModel.requestData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument or its Uri is missing, this whole block is skipped and viewModel stays
        // uninitialized.
        arguments?.getParcelable<Intent>("extra_intent")?.data?.let { uri ->
            ViewModelProvider(this).get(SportsMatchViewModel::class.java).also { targetModel ->
                targetModel.fragment = this@SportsMatchFragment
                viewModel = targetModel
                // A missing query parameter leaves its id at 0; a non-numeric one makes toInt throw.
                originWidgetId = uri.getQueryParameter("origin_widget_id")?.toInt() ?: 0
                miuiWidgetId = uri.getQueryParameter("miuiWidgetId")?.toInt() ?: 0
                viewModel.widgetId = miuiWidgetId
                viewModel.originWidgetId = originWidgetId
                // The fragment is given to the view model inside a WeakReference for network
                // callbacks.
                viewModel.networkListener = WeakReference(this@SportsMatchFragment)
            }
        }
        getView()?.let { view ->
            matchTextView = view.requireViewById(R.id.match)
            leagueTextView = view.requireViewById(R.id.league)
            matchList = view.requireViewById(R.id.match_list)
            leagueList = view.requireViewById(R.id.league_list)
            // These two containers belong to the base class, which switches between normal content
            // and the no-network view.
            contentNormal = view.requireViewById(R.id.content_normal)
            contentNoNetwork = view.requireViewById(R.id.content_no_network)
            nestedScrollView = view.requireViewById(R.id.scrollView)
            matchAdapter = SportsMatchAdapter(view.context, this@SportsMatchFragment)
            leagueAdapter = SportsLeagueDetailAdapter(view.context, this@SportsMatchFragment)
            matchList.adapter = matchAdapter
            leagueList.adapter = leagueAdapter
            // This runs only after nestedScrollView is assigned, because updateActionBar attaches
            // it and would fail on the uninitialized lateinit.
            updateActionBar()
            RecyclerViewUtils.setGroupInsetsListener(getView(), nestedScrollView)
        }
    }

    /**
     * Can be called again at any time; each call replaces the click listeners and restyles the bar
     * from the current view.
     */
    fun updateActionBar() {
        getView()?.let { view ->
            val actionBar = view.requireViewById<FragmentActionBar>(R.id.action_bar)
            actionBar.run {
                setBackClickListener(SportsMatchBackClickListener(this@SportsMatchFragment))
                mediumButton.run {
                    setOnClickListener(
                        SportsMatchFavClickListener(this@SportsMatchFragment)
                    )
                    background = null
                }
                centerButton.run {
                    setOnClickListener(
                        SportsMatchFavClickListener(this@SportsMatchFragment)
                    )
                    background = null
                }
                attachScrollView(nestedScrollView, viewLifecycleOwner)
                // On a large screen the back button is hidden and the center button is shown at
                // WRAP_CONTENT width (-2). Otherwise the normal style shows the medium button and
                // hides the center one.
                if (DeviceUtils.isLargeScreen()) {
                    setStyle(FragmentActionBar.Style.NO_BACK)
                    centerButton.visibility = View.VISIBLE
                    centerButton.layoutParams.width = -2
                    // Margins are changed in place on the bar's existing layout params
                    (layoutParams as LinearLayout.LayoutParams).apply {
                        topMargin = view.resources.getDimensionPixelOffset(R.dimen.pa_sports_item_league_padding_top)
                        bottomMargin = view.resources.getDimensionPixelOffset(R.dimen.pa_sports_item_league_padding_end)
                    }
                } else {
                    setStyle(FragmentActionBar.Style.NORMAL)
                    centerButton.visibility = View.GONE
                    mediumButton.visibility = View.VISIBLE
                }
            }
        }
    }
}
