/*
 * Shows a page of sports matches and favourite leagues that is opened with ids from a widget.
 * onCreate reads origin_widget_id and the app widget id from the launch URI and passes them to a
 * SportsMatchViewModel, registering this activity as its listener. Each onStart asks the view
 * model for data. The results come back through onSportsFavLeagueChanged and onSportsMatchChanged,
 * which fill the two adapters and show or hide their sections. A match click opens one of two
 * external apps, picked by pkg, or offers a download dialog when that app is missing; onDestroy
 * dismisses the dialog.
 */
package com.miui.personalassistant.service.sports.page.ui

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.miui.common.ktx.antLazy
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.SportsAppHelper
import com.miui.personalassistant.service.sports.entity.match.LeagueDetail
import com.miui.personalassistant.service.sports.entity.match.Match
import com.miui.personalassistant.service.sports.page.adapter.LeagueAdapter
import com.miui.personalassistant.service.sports.page.adapter.SportsMatchAdapter
import com.miui.personalassistant.service.sports.page.model.OnSportsChangedListener
import com.miui.personalassistant.service.sports.page.model.SportsMatchViewModel
import com.miui.personalassistant.utils.CollectionUtils
import com.miui.personalassistant.utils.Logger
import com.miui.personalassistant.utils.click.ClickUtils

import kotlin.jvm.internal.Ref

import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.AppCompatActivity

/**
 * 赛事模块分页
 */
class SportsMatchActivity : AppCompatActivity(), OnSportsChangedListener,
    SportsMatchAdapter.OnSportMatchClickListener {

    companion object {
        private const val TAG = "SportsMatchActivity"
    }

    /**
     * These view lookups run lazily on first access, which must come after setContentView in
     * onCreate.
     */
    private val matchTitle by antLazy { findViewById<TextView>(R.id.match) }
    private val leagueTitle by antLazy { findViewById<TextView>(R.id.league) }
    private val matchList by antLazy { findViewById<RecyclerView>(R.id.match_list) }
    private val leagueList by antLazy { findViewById<RecyclerView>(R.id.league_list) }
    private val matchAdapter by antLazy { SportsMatchAdapter(this, this) }
    private val leagueAdapter by antLazy { LeagueAdapter(this) }
    private lateinit var mViewModel: SportsMatchViewModel
    private var mDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.i(TAG, "SportsMatchActivity")

        setContentView(R.layout.pa_sports_activity_match)

        // Held by reference because the fav entry click listener reads them
        val originWidgetId = Ref.IntRef()
        val appWidgetId = Ref.IntRef()
        // Without URI data both ids stay 0. With data, both query parameters are required: a
        // missing one fails on !!, and a non-numeric one fails on toInt.
        intent.data?.let {
            originWidgetId.element = it.getQueryParameter("origin_widget_id")!!.toInt()
            appWidgetId.element = it.getQueryParameter(AppWidgetManager.EXTRA_APPWIDGET_ID)!!.toInt()
        }

        mViewModel = SportsMatchViewModel(this, originWidgetId.element, appWidgetId.element).apply {
            // The listener is set after construction; onStart checks it before requesting data.
            mListener = this@SportsMatchActivity
        }

        // The favourite entry is added only when an action bar exists.
        appCompatActionBar?.let {
            val favEntryView =
                layoutInflater.inflate(R.layout.pa_sports_view_fav_entry, null)
            favEntryView.setOnClickListener(
                FavEntryClickListener(this, originWidgetId, appWidgetId)
            )
            it.setEndView(favEntryView)
        }

        // The adapters start empty and are filled later by the listener callbacks.
        matchList.adapter = matchAdapter
        leagueList.adapter = leagueAdapter
    }

    override fun onDestroy() {
        // A dialog that is still showing is dismissed so it does not outlive the activity, and the
        // reference is then cleared.
        mDialog?.let {
            if (it.isShowing) {
                mDialog?.dismiss()
            }
        }
        mDialog = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        Logger.i(TAG, "onStart")
        // This runs on every start, so returning to the page requests fresh data.
        if (mViewModel.mListener != null) mViewModel.requestData()
    }

    override fun onSportsFavLeagueChanged(leagues: MutableList<LeagueDetail>?) {
        Logger.i(TAG, "onSportsFavLeagueChanged, leagueDetails: $leagues")
        // The list is handed over unchanged, even when null; a null or empty list also hides the
        // league title.
        leagueAdapter.data = leagues
        leagueAdapter.notifyDataSetChanged()

        val hasFav = !leagues.isNullOrEmpty()
        leagueTitle.visibility = if (hasFav) View.VISIBLE else View.GONE
    }

    override fun onSportsMatchChanged(matches: MutableList<Match>?) {
        Logger.i(TAG, "onSportsMatchChanged, items: $matches")
        val hasMatch = !CollectionUtils.isEmpty(matches)
        matchTitle.visibility = if (hasMatch) View.VISIBLE else View.GONE
        matchList.visibility = if (hasMatch) View.VISIBLE else View.GONE

        // The adapter's own list is cleared and refilled in place; when matches is null, it stays
        // empty and both match views are hidden.
        matchAdapter.data.clear()
        matches?.let { matchAdapter.data.addAll(it) }
        matchAdapter.notifyDataSetChanged()
    }

    /**
     * Builds and shows a dialog whose custom title view carries iconResId, with titleResId as its
     * text. It pairs R.string.pa_download with a DownloadClickListener for downloadPkg and
     * R.string.pa_cancel with DismissClickListener. The dialog is kept in mDialog so onDestroy can
     * close it.
     */
    fun getDownloadDialog(
        titleResId: Int,
        iconResId: Int,
        downloadPkg: String
    ) {
        val titleView = LayoutInflater.from(this)
            .inflate(R.layout.pa_dialog_download_custom_title, null)
        (titleView.findViewById<View>(R.id.icon) as ImageView).setImageResource(iconResId)
        mDialog = AlertDialog.Builder(
            this@SportsMatchActivity, R.style.AlertDialog_Theme_DayNight
        ).a(titleView)
            .a(titleResId)
            .c(
                R.string.pa_download,
                DownloadClickListener(this, downloadPkg)
            )
            .b(R.string.pa_cancel, DismissClickListener).a()
        mDialog?.show()
    }

    override fun onSportMatchClick(
        pkg: String?,
        matchId: String?,
        appJump: Boolean,
        matchDetailJump: Int
    ) {
        // Rapid repeat taps and clicks without a match id are ignored.
        if (!ClickUtils.isFastDoubleClick() && matchId != null) {
            // pkg "game" routes to the first app; any other value, including null, routes to the
            // second. Each app is opened with the match id when installed, or offered for download
            // otherwise.
            if ("game" == pkg) {
                if (SportsAppHelper.isDouyuInstalled(this)) {
                    SportsAppHelper.openDouyu(
                        this,
                        matchId,
                        true,
                        0
                    )
                } else {
                    getDownloadDialog(
                        R.string.pa_sports_download_douyu_tip,
                        R.drawable.pa_ic_sports_douyu,
                        "air.tv.douyu.android"
                    )
                }
            } else {
                if (SportsAppHelper.isHupuInstalled(this)) {
                    SportsAppHelper.openHupu(
                        this,
                        matchId,
                        true,
                        0
                    )
                } else {
                    getDownloadDialog(
                        R.string.pa_sports_download_hupu_tip,
                        R.drawable.pa_ic_sports_hupu,
                        "com.hupu.games"
                    )
                }
            }
        }
    }
}
