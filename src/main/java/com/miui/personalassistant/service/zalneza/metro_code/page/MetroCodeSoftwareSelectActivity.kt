/*
 * Screen for choosing which app supplies the metro code. Entries read from metro_app.json are
 * split into installed apps, shown in the local list after a smart-select row, and apps not on the
 * device, shown in the store list. updateAppLists fills both lists and must run before
 * initMetroLocalAdapter and initMetroStoreAdapter, which build fresh adapters over those lists.
 * onCreate marks the app returned by MetroHelper.getAndUpdateMetroApp as selected, while onResume
 * marks the package stored under key_often_metro_app, so a choice saved elsewhere appears when the
 * user returns. A separately stored "more" app can add one extra row to the local list.
 */
package com.miui.personalassistant.service.zalneza.metro_code.page

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.AppInstallChecker
import com.miui.personalassistant.service.zalneza.common.util.ListUtils
import com.miui.personalassistant.service.zalneza.metro_code.comm.MetroAppAdapter
import com.miui.personalassistant.service.zalneza.metro_code.comm.MetroHelper
import com.miui.personalassistant.service.zalneza.metro_code.comm.MetroStoreAdapter
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeAppData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PACommonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import cardlist.SpacingItemDecoration
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.m0_2
import miuix.recyclerview.widget.RecyclerView

/**
 * 乘车码应用选择界面：展示本机已安装的应用列表与应用商店内的应用列表
 */
class MetroCodeSoftwareSelectActivity : AppCompatActivity() {
    val logTag = "MetroCodeSoftwareSelectActivity"
    private val metroAppFileName = "metro_app.json"
    // Read by the select button's click listener.
    @JvmField
    val  searchAppUrl = "/h5/ai-user-info-fe/#/searchApp?title=选择本机应用&type=metro#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"

    /**
     * Loaded once per activity instance on the first updateAppLists call, and the same item
     * objects are reused on every later refresh.
     */
    private val allApps: List<MetroCodeAppData> by lazy { //metro_app.json里面能读到的所有app数据
        readMetroAppList()
    }
    //本地已下载的应用列表
    val localAppList: ArrayList<MetroCodeAppData> = arrayListOf()
    //应用商店内的应用列表
    private val storeAppList: ArrayList<MetroCodeAppData> = arrayListOf()

    //local的RecyclerView的适配器
    var localAdapter: MetroAppAdapter? = null
    //store的RecyclerView的适配器
    private var storeAdapter: MetroStoreAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_metro_code_software_select)

        appCompatActionBar?.j(PAApplication.instance.getString(R.string.pa_page_metro_code_app_select_title))

        m0_2.a(this)

        // On pane version 2 or later the window takes the page background colour and the divider
        // line is hidden.
        if (LauncherPaneVersion.getVersion() >= 2) {
            getWindow().setBackgroundDrawableResource(R.color.pa_zalneza_background)
            val vLine: View = requireViewById<View>(R.id.view_line)
            vLine.setVisibility(View.GONE)
        }

        val clMore: ConstraintLayout = requireViewById<ConstraintLayout>(R.id.cl_select_more)
        clMore.setOnClickListener(MetroCodeSelectClickListener(this))

        // onResume runs right after onCreate, so on first open the lists and adapters are built
        // twice.
        updateAppLists(MetroHelper.getAndUpdateMetroApp().pkg)

        initMetroLocalAdapter()
        initMetroStoreAdapter()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        m0_2.a(this)
    }
    override fun onResume() {
        super.onResume()
        AppLog.info(logTag, "adapterRefreshStart")
        m0_2.a(this)
        // An empty or missing value leaves the smart-select row checked, as the empty case in
        // updateAppLists shows.
        val metroAppTemp: String? = PreferenceUtils.prefs.getString("key_often_metro_app", "")

        updateAppLists(metroAppTemp)

        initMetroLocalAdapter()
        initMetroStoreAdapter()
        AppLog.info(logTag, "adapterRefreshEnd")
    }

    /**
     * @param currentSelectApp 当前选中的应用
     * 获取最新的本地已下载应用列表、应用商店列表（待下载）
     */
    private fun updateAppLists(currentSelectApp: String?) {
        // Both lists are rebuilt from scratch on every call, so repeated resumes never duplicate
        // rows.
        localAppList.clear()
        storeAppList.clear()

        // With no current selection, the smart-select row is the checked one.
        if (currentSelectApp.isNullOrEmpty()) {
            localAppList.add(MetroCodeAppData(
                PAApplication.instance.getString(R.string.pa_page_metro_code_smart_select),
                "",
                "",
                "",
                true,
                PAApplication.instance.getString(R.string.pa_page_metro_code_app_select_default_config)))

        } else {
            val smartSelect: MetroCodeAppData
            // The smart-select row is checked exactly when the selected package is not installed.
            // If it is installed, its own row is checked in the loop below instead; for example,
            // an installed selection leaves smart select unchecked and its json entry checked.
            val isAppInstalled: Boolean = AppInstallChecker.isAppInstalled(this, currentSelectApp)
            if (!isAppInstalled) {
                val keyOftenMetroAppOld: String? = PreferenceUtils.prefs.getString("key_often_metro_app", "")
            }
            //当前选择的应用未安装时，默认选中智能选择
            smartSelect = MetroCodeAppData(
                PAApplication.instance.getString(R.string.pa_page_metro_code_smart_select),
                "",
                "",
                "",
                !isAppInstalled,
                PAApplication.instance.getString(R.string.pa_page_metro_code_app_select_default_config))

            localAppList.add(smartSelect)
        }

        for (item in allApps) {
            // Reset first because the lazily loaded items keep their check flag between calls.
            // Without this, an earlier selection would stay checked after the choice changes.
            item.check = false
            if (item.pkg == "com.miui.tsmclient") {//TSM签约，针对495以下的版本不展示
                var existsTsm: Boolean = false
                try {
                    var packageInfo = PAApplication.instance.packageManager.getPackageInfo(
                        "com.miui.tsmclient", 0)
                    if (packageInfo.versionCode < 495)
                        continue //排除该应用
                    else
                        existsTsm = true
                } catch (e: Exception) {//未安装TSM应用，则不展示
                    existsTsm = false
                }
                if (!existsTsm)
                    continue //排除该应用
            }

            // Installed entries go to the local list and the rest to the store list, so each json
            // entry appears in at most one of them.
            if (AppInstallChecker.isAppInstalled(this, item.pkg)) {
                if (item.pkg == currentSelectApp)
                    item.check = true
                localAppList.add(item)
            } else {
                storeAppList.add(item)
            }
        }

        // The more app is a package stored under key_metro_app_more, and a row for it is
        // considered only when that package is installed. The three branches below decide whether
        // the row appears and whether it is checked.
        var moreAppPkg = PreferenceUtils.prefs.getString("key_metro_app_more", "")
        if (moreAppPkg.isNotEmpty()) {
            moreAppPkg = PreferenceUtils.prefs.getString("key_metro_app_more", "")
            if (AppInstallChecker.isAppInstalled(this, moreAppPkg)) {//查看更多应用已安装
                AppLog.info(logTag, "metroApp=$currentSelectApp" + ",getMoreAppPkg=" + PreferenceUtils.prefs.getString("key_metro_app_more", ""))
                val localApp: List<MetroCodeAppData>
                // With no selection, the more row is added, unchecked, only when its package has
                // no entry in the json file.
                if (currentSelectApp.isNullOrEmpty()) {
                    localApp = allApps.filter {
                        it.pkg == PreferenceUtils.prefs.getString("key_metro_app_more", "")
                    }
                    if (ListUtils.isEmpty(localApp)) {
                        //查看更多应用不在应用列表中，默认展示
                        AppLog.info(logTag, "select-defaultApp")
                        val moreApp = MetroCodeAppData(
                            MetroHelper.getMetroAppMoreName(),
                            PreferenceUtils.prefs.getString("key_metro_app_more", ""),
                            "",
                            "",
                            false,
                            "",
                            MetroHelper.getMetroAppMoreIcon()
                        )
                        localAppList.add(moreApp)
                    }
                } else {
                    // A selection that has no json entry is taken to be the more app, so the more
                    // row is added checked. For example, with selection x.y absent from
                    // metro_app.json and an installed more package, the local list ends with a
                    // checked more row showing moreAppPkg, not x.y.
                    localApp = allApps.filter { it.pkg == currentSelectApp }
                    if (ListUtils.isEmpty(localApp)) {
                        //当前选中应用不在应用列表中，以选中状态展示查看更多应用
                        AppLog.info(logTag, "select-moreApp")
                        val moreApp = MetroCodeAppData(
                            MetroHelper.getMetroAppMoreName(),
                            moreAppPkg,
                            "",
                            "",
                            true,
                            "",
                            MetroHelper.getMetroAppMoreIcon())
                        localAppList.add(moreApp)
                    } else {
                        // The selection has a json entry, so the checked row, if any, came from
                        // the loop. The more row is added unchecked only when its own package has
                        // no json entry.
                        val moreApps = allApps.filter {
                            it.pkg == PreferenceUtils.prefs.getString("key_metro_app_more", "")
                        }
                        if (ListUtils.isEmpty(moreApps)) {//查看更多应用不在应用列表中，默认展示
                            AppLog.info(logTag, "select-localApp")
                            val moreApp = MetroCodeAppData(
                                MetroHelper.getMetroAppMoreName(),
                                PreferenceUtils.prefs.getString("key_metro_app_more", ""),
                                "",
                                "",
                                false,
                                "",
                                MetroHelper.getMetroAppMoreIcon())
                            localAppList.add(moreApp)
                        }
                    }
                }
            }
        }
    }

    /**
     * @return 获取metro_app.json中的App列表
     */
    private fun readMetroAppList(): List<MetroCodeAppData> {
        return PACommonUtils.jsonFileToList(this, metroAppFileName, MetroCodeAppData::class.java)
    }

    private fun getLocalAppRecyclerView(): RecyclerView {
        return requireViewById<RecyclerView>(R.id.localApp)
    }

    private fun getStoreAppRecyclerView(): RecyclerView {
        return requireViewById<RecyclerView>(R.id.storeApp)
    }

    /**
     * 初始化本地的RecyclerView Adapter
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initMetroLocalAdapter() {
        // A new layout manager and adapter are created on each call, from both onCreate and
        // onResume.
        val layoutManagerLocal = MetroLocalLayoutManager(this)
        getLocalAppRecyclerView().layoutManager = layoutManagerLocal

        localAdapter = MetroAppAdapter(localAppList)
        getLocalAppRecyclerView().adapter = localAdapter
        // The RecyclerView survives across calls, so this guard keeps spacing decorations from
        // piling up on each resume.
        if (getLocalAppRecyclerView().itemDecorationCount == 0) {
            getLocalAppRecyclerView().addItemDecoration(SpacingItemDecoration(this))
        }
        localAdapter?.notifyDataSetChanged()
        // A new click listener is attached to each new adapter, since the previous adapter and its
        // listener are replaced.
        localAdapter?.setClickListener(LocalAppClickListener(this))
    }

    /**
     * 初始化应用商店RecyclerView Adapter，待下载的应用
     */
    private fun initMetroStoreAdapter() {
        val layoutManagerStore = MetroStoreLayoutManager(this)
        getStoreAppRecyclerView().layoutManager = layoutManagerStore

        storeAdapter = MetroStoreAdapter(storeAppList)
        getStoreAppRecyclerView().adapter = storeAdapter

        // Same guard as for the local list.
        if (getStoreAppRecyclerView().itemDecorationCount == 0) {
            getStoreAppRecyclerView().addItemDecoration(SpacingItemDecoration(this))
        }

        storeAdapter?.notifyDataSetChanged()
        storeAdapter?.setClickListener(StoreAppClickListener(this))
    }
}
