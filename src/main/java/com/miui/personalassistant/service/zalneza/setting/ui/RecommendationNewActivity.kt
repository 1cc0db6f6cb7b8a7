/*
 * Hosts a RecommendationFragment for a settings page and gates its menu, deep-link jumps and
 * dialogs on consent (CTA) checks made through AppMsgBridge. onCreate and onNewIntent parse the
 * launching Intent with handleIntentParams, derive pageOpenWay with getPageOpenWay, then on an IO
 * coroutine either request the consent dialog or run checkJumpFeatureIfNeed and the privacy-update
 * check. onResume re-queries consent to show or hide the menu group. onAiAssistantCtaResult takes
 * a consent result status and either finishes, asks for center-level consent, or records the first
 * visit. pageOpenWay lives in the companion object, so every instance and every analytics call
 * shares the last value written.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import zalneza.callback.ActivityResultCallback
import zalneza.callback.CallbackRegistry
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.WorkerThread
import androidx.lifecycle.lifecycleScope
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.miuiwidget.servicedelivery.appitem.AppItemActionRunnable
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.picker.business.detail.widget.edititems.SwitchingRunnable
import com.miui.personalassistant.picker.business.list.menu.MenuActionRunnable
import com.miui.personalassistant.service.zalneza.common.util.CoroutineScopes
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.ErrorReporter
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.PreferenceUtils
import dialog.DialogSourceState
import homepage.HomePageUriData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.m0_2
import prefs.DataStoreWriter
import text.LikeUtils
import app.track2.AnalyticsTracker

class RecommendationNewActivity : AppCompatActivity() {
    /**
     * Created lazily by requestCtaDialog and then reused, so its agree, disagree and dismiss
     * callbacks are set only once per activity; onActivityResult forwards to it only after it
     * exists.
     */
    private var ctaDialog: CtaDialogManager? = null
    private var fromExternal: String? = null
    private var fromInternal: String? = null
    /**
     * True only when the Uri's "from" query equals the edit literal; handleIntentParams then sets
     * isFromWidget to the same value.
     */
    private var isFromEdit = false
    private var isFromWidget = false
    /**
     * Stays null only when handleIntentParams got a null Intent; checkJumpFeatureIfNeed passes
     * false in that case.
     */
    private var requestPermission: Boolean? = null
    private lateinit var mLauncher: ActivityResultLauncher<Intent>
    var recommendationFragment: RecommendationFragment? = null
    private var jumpFeature: String? = null
    private var homePageUriData: HomePageUriData? = null
    /**
     * Written from an IO coroutine in onResume and read on the main thread in onCreateOptionsMenu
     * after invalidateOptionsMenu.
     */
    private var isMenuVisible = true
    private var finishedOnPause = false

    override fun onCreate(savedInstanceState: Bundle?) {
        DebugLog.info(TAG, "onCreate")
        // The theme is set before super.onCreate and setContentView so the views inflate with the
        // new style.
        if (LauncherPaneVersion.version() >= 2) {
            setTheme(R.style.NewPaMenu)
            getWindow().setBackgroundDrawableResource(R.color.pa_zalneza_background)
        }
        m0_2.a(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pa_zalneza_setting)
        // Parsing must run first: getPageOpenWay reads fromExternal and fromInternal, and
        // checkJumpFeatureIfNeed reads jumpFeature and the source flags.
        handleIntentParams(intent)
        getPageOpenWay()
        // Runs on IO because checkJumpFeatureIfNeed calls AppMsgBridge.isCtaNeeded synchronously
        // before it may start FeatureActivity.
        lifecycleScope.launch(Dispatchers.IO) { checkJumpFeatureIfNeed() }

        // androidx requires registerForActivityResult to run before the activity reaches STARTED,
        // so it is registered here rather than lazily.
        mLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            RecommendationResultCallback()
        )

        FeatureSwitchDataRepository.initFeatureDataAsync()

        recommendationFragment = RecommendationFragment()
        // The launcher and first-enter flag are handed to the fragment before the transaction is
        // committed.
        recommendationFragment!!.launcher = mLauncher
        recommendationFragment!!.isFirstEnter = true
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.container,
            recommendationFragment!!, null
        )
        transaction.commit()
        CallbackRegistry.register(
            this, ActivityResultCallback()
        )

        // The immersion menu stays disabled while the CTA is still pending.
        lifecycleScope.launch(Dispatchers.IO) {
            // The consent state is read off the main thread; only the menu toggle switches back to
            // Main.
            val needCTAForAICenter: Boolean = AppMsgBridge.isCtaNeeded()
            withContext(Dispatchers.Main) {
                if (needCTAForAICenter) this@RecommendationNewActivity.setImmersionMenuEnabled(false)
                else this@RecommendationNewActivity.setImmersionMenuEnabled(true)
            }
            if (needCTAForAICenter) {
                // The dialog is requested only on a fresh creation, so a recreation with saved
                // state does not request it again.
                if (savedInstanceState == null) requestCtaDialog(OneTrackSettingPageDialogOpenSource.ENTER_SETTING_PAGE)
            } else {
                // With no consent pending, the only remaining prompt is the privacy-update dialog.
                showPrivacyUpdateDialogIfNeed()
            }
        }
        DebugLog.info(TAG, "init isFromCTA = false")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result arriving before any dialog was created is ignored.
        val dialog = ctaDialog
        if (dialog != null) {
            dialog.onActivityResult(this, requestCode, resultCode)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        DebugLog.info(TAG, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        m0_2.a(this)
    }

    override fun onDestroy() {
        DebugLog.info(TAG, "onDestroy")
        super.onDestroy()
        // Drops the entry registered in onCreate so the registry no longer holds the destroyed
        // activity.
        CallbackRegistry.callbacks.remove(this)
        this.recommendationFragment = null
    }


    /**
     * Unlike onCreate, the new Intent is parsed only when no consent is pending; if consent is
     * needed its parameters are dropped and the dialog is requested whatever the saved state.
     */
    public override fun onNewIntent(intent: Intent) {
        DebugLog.info(TAG, "onNewIntent")
        super.onNewIntent(intent)
        lifecycleScope.launch(Dispatchers.IO) {
            val needCTAForAICenter: Boolean = AppMsgBridge.isCtaNeeded()
            DebugLog.info(TAG, "onHandleNewIntent needCTA:$needCTAForAICenter")
            withContext(Dispatchers.Main) {
                if (needCTAForAICenter) setImmersionMenuEnabled(false)
                else setImmersionMenuEnabled(true)
            }
            if (needCTAForAICenter) requestCtaDialog(OneTrackSettingPageDialogOpenSource.ENTER_SETTING_PAGE)
            else {
                handleIntentParams(intent)
                getPageOpenWay()
                // Nested launch on the same lifecycleScope, so the jump runs after the new
                // parameters are stored.
                lifecycleScope.launch(Dispatchers.IO) {
                    checkJumpFeatureIfNeed()
                }
                DebugLog.info(TAG, "onHandleNewIntent showPrivacyUpdateDialogIfNeed")
                showPrivacyUpdateDialogIfNeed()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.pa_zalneza_popup_menu, menu)
        DebugLog.info(TAG, "onCreateOptionsMenu isMenuVisible:" + this.isMenuVisible)
        // The end group is shown or hidden from isMenuVisible; returning true keeps the menu
        // displayed.
        menu.setGroupVisible(
            R.id.miuix_action_end_menu_group,
            this.isMenuVisible
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item click is tracked first, with the page open way current at that moment.
        val openWay = pageOpenWay
        val map = HashMap<String, Any?>()
        map.put("page_open_way", openWay)
        AnalyticsTracker.trackClick("603.34.7.1.34930", map)
        DebugLog.info(TAG, "newHandleOptionsItemSelected itemId = " + item.getItemId())
        val handleItemSelected = when (item.getItemId()) {
            R.id.feedback ->{
                // Opens the bug-report screen, then asks a content provider to upload logs on a
                // background scope, since ContentResolver.call blocks.
                val intent = Intent("miui.intent.action.BUGREPORT")
                intent.putExtra("index", "1")
                intent.putExtra("packageName", "com.xiaomi.zalneza")
                intent.putExtra("appTitle", getString(R.string.app_name))
                intent.putExtra("customInfo", "{\"key\": \"direct\"}")
                startActivity(intent)
                AppCoroutineScopes.ioScope.launch {
                    try {
                        val resultData: Bundle? = PAApplication.instance.contentResolver.call(
                            "com.xiaomi.zalneza.intention.AssistantContentProvider",
                            "uploadGeekLog",
                            null,
                            null
                        )
                        // A null Bundle gives code -1 and an empty message; a missing message key
                        // also gives an empty string.
                        val code = if (resultData != null) resultData.getInt("code") else -1
                        val message = if (resultData != null) resultData.getString("message") ?: ""
                        else ""
                        DebugLog.info(
                            "ZalneZa_AppMsgBridge",
                            "uploadGeekLog code:$code,"
                                    + " message:" + message
                        )
                    } catch (e: Exception) {
                        // Failures are logged and reported only; they never reach the menu
                        // handling.
                        DebugLog.errorWithException("ZalneZa_AppMsgBridge", "uploadGeekLog", e)
                        ErrorReporter.reportError("ZalneZa_AppMsgBridge", e)
                    }
                }
                // True marks the click as consumed, so super is skipped.
                true
            }

            R.id.privacy ->{
                try {
                    val intent2 = Intent()
                    intent2.setComponent(
                        ComponentName(
                            "com.xiaomi.aicr",
                            "com.xiaomi.aicr.PrivacyManagerActivity"
                        )
                    )
                    // Flags are set explicitly because the target component is in another package.
                    intent2.setFlags(268435456)
                    startActivity(intent2)
                } catch (e2: Exception) {
                    // A failed start, for example when the component is absent, is only logged.
                    DebugLog.info(
                        TAG,
                        "open ai wisdom center privacy Activity failed " + e2
                    )
                }
                // Returns false even after a successful start, so super.onOptionsItemSelected also
                // runs for this item.
                false
            }
            else ->{
                // Unknown ids are logged and passed on to super.
                DebugLog.error(
                    TAG,
                    "newHandleOptionsItemSelected failed unknown itemId = " + item.itemId
                )
                false
            }

        }
        DebugLog.info(TAG, "onOptionsItemSelected handleItemSelected:$handleItemSelected")
        if (!handleItemSelected) {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        DebugLog.info(TAG, "onPause")
        super.onPause()
        if (this.isFinishing && !this.finishedOnPause) this.finishedOnPause =
            true
    }

    override fun onRestart() {
        DebugLog.info(TAG, "onRestart")
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        m0_2.a(this)
        // Consent is re-checked on every resume so the menu appears once consent is granted
        // elsewhere; invalidateOptionsMenu makes onCreateOptionsMenu read the new flag.
        lifecycleScope.launch(Dispatchers.IO) {
            val needCTAForAICenter: Boolean = AppMsgBridge.isCtaNeeded()
            DebugLog.info(TAG, "invalidateMenuView needCTA:$needCTAForAICenter")
            isMenuVisible = !needCTAForAICenter
            withContext(Dispatchers.Main) { invalidateOptionsMenu() }
        }
        val regId: String? = PreferenceUtils.sharedPreferences.getString("mi_push_reg_id")
        // The fragment learns whether the page came from a widget each time it resumes.
        if (recommendationFragment != null) recommendationFragment!!.isWidgetAdded = this.isFromWidget
        // The push registration id is a credential, so only its presence is logged.
        DebugLog.info(TAG, "onResume mi push regId isEmpty = ${TextUtils.isEmpty(regId)}")
    }

    /**
     * Three paths: a Uri whose "from" is the edit literal fills every field from HomePageUriData
     * and returns; any other Uri does the same and returns only when fromExternal or fromInternal
     * is non-empty; otherwise, or with no Uri, the fields are overwritten from Intent extras.
     */
    fun handleIntentParams(intent: Intent?) {
        val intentUri: Uri? = intent?.getData()
        if (intentUri != null) {
            DebugLog.info(TAG, "handleIntentUrlParm $intentUri")
            this.isFromEdit = TextUtils.equals("编辑", intentUri.getQueryParameter("from"))
            // An edit-sourced Uri also counts as a widget source.
            this.isFromWidget = this.isFromEdit
            DebugLog.info(TAG, "isUriFromEdit " + this.isFromEdit)
            if (this.isFromEdit) {
                this.fromExternal = intentUri.getQueryParameter("from")
                val homePageUriData = HomePageUriData(intentUri)
                this.homePageUriData = homePageUriData
                // This replaces the raw query value just stored on the line above with the parsed
                // one.
                this.fromExternal = homePageUriData.fromExternal
                this.fromInternal = homePageUriData.fromInternal
                this.jumpFeature = homePageUriData.jumpFeature
                this.requestPermission = homePageUriData.requestPermission
                DebugLog.info(
                    TAG,
                    "handleNewParams isUriFromEdit homePageUriData = " + homePageUriData
                )
                DebugLog.info(TAG, "handleParams handleIntentUrlParm")
                return
            }
            val homePageUriData2 = HomePageUriData(intentUri)
            this.homePageUriData = homePageUriData2
            fromExternal = homePageUriData2.fromExternal
            fromInternal = homePageUriData2.fromInternal
            jumpFeature = homePageUriData2.jumpFeature
            requestPermission = homePageUriData2.requestPermission
            // Outside the edit path, the widget flag comes from the parsed Uri data.
            isFromWidget = homePageUriData2.fromWidget
            DebugLog.info(
                TAG,
                "handleNewParams success homePageUriData = " + homePageUriData2
            )
            // Example: a Uri carrying only jump data leaves both sources empty, so parsing falls
            // through and the extras overwrite every field, including jumpFeature.
            if (!TextUtils.isEmpty(homePageUriData2.fromExternal) || !TextUtils.isEmpty(
                    homePageUriData2.fromInternal
                )
            ) {
                DebugLog.info(TAG, "handleParams handleIntentUrlParm")
                return
            }
        }
        else DebugLog.info(TAG, "handleIntentUrlParm uri is null")


        DebugLog.info(TAG, "handleParams handleIntentGeneralParm")
        // The camel-case extra wins; the snake-case "from_external" is read only when the first is
        // missing or empty, and a missing value becomes "".
        fromExternal = intent?.getStringExtra("fromExternal") ?: ""
        if (TextUtils.isEmpty(fromExternal)) fromExternal =
            intent?.getStringExtra("from_external") ?: ""
        // Prefers the "from" extra, then the Uri's "from" query, then "".
        fromInternal = intent?.getStringExtra("from") ?: (intent?.data?.getQueryParameter("from") ?: "")
        jumpFeature = intent?.getStringExtra("jump_feature") ?: ""
        // Null only when the Intent itself is null; a missing extra yields false.
        requestPermission = intent?.getBooleanExtra("requestPermission", false)
        this.isFromWidget = intent?.getBooleanExtra("fromWidget", false) ?: false
        DebugLog.info(
            TAG, "fromExternal = " + fromExternal + ", fromInternal = "
                    + fromInternal + " , jumpFeature = " + jumpFeature + ", requestPermission = " + requestPermission
                    + ", isFromWidget = " + this.isFromWidget
        )
    }

    /**
     * fromExternal decides when non-empty; otherwise fromInternal does. Example: fromExternal ""
     * and fromInternal "system_setting" yield the second label; null, empty or unknown values
     * yield the last fallback label.
     */
    fun getPageOpenWay() {
        DebugLog.info(
            TAG,
            "getPageOpenWay fromExternal = " + fromExternal
        )
        if (!TextUtils.isEmpty(fromExternal)) pageOpenWay = when (fromExternal) {
            "xiaoai_setting" -> "小爱同学设置页"
            "system_setting" -> "全局搜索"
            "编辑" -> "编辑"
            "query" -> "query"
            else -> "其他"
        }
        else {
            DebugLog.info(
                TAG,
                "getPageOpenWay fromInternal = " + fromInternal
            )
            pageOpenWay = when (fromInternal) {
                "xiaoai_setting" -> "小爱同学设置页"
                "system_setting" -> "全局搜索"
                "编辑" -> "编辑"
                "query" -> "query"
                else -> "其他"
            }
        }
    }

    fun onAiAssistantCtaResult(
        ctaResultStatus: String,
        source: OneTrackSettingPageDialogOpenSource
    ) {
        DebugLog.info(
            TAG,
            "onAiAssistantCTAResult ctaResultStatus:$ctaResultStatus"
        )
        // A "disagree" status closes the page without touching preferences.
        if ("disagree" == ctaResultStatus) {
            finish()
            return
        }
        // While center-level consent is still needed, it is requested and the first-visit flag
        // waits for a later result.
        if (AppMsgBridge.callNeedCTAMethod()) {
            AppMsgBridge.requestCtaForAiCenter(source)
            return
        }
        markFirstEnterRecommendPage()
    }

    /**
     * Callers reach this from coroutines on ZalneZaCoroutineScopes, not on the main thread. The
     * AppMsgBridge checks here run on that thread.
     */
    @WorkerThread
    fun requestCtaDialog(oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource) {
        DebugLog.info(TAG, "requestCtaDialog")
        // Assistant-level consent is checked first; center-level consent is checked only when this
        // one is not needed.
        val needCTAForAIAssistant: Boolean = AppMsgBridge.isCtaRequiredForAssistant()
        DebugLog.info(TAG, "requestCtaDialog needCTAForAIAssistant:$needCTAForAIAssistant")
        if (needCTAForAIAssistant) {
            // Because the callbacks are built only here, they keep the source from the first call
            // even when later calls pass another one.
            if (this.ctaDialog == null) {
                this.ctaDialog = CtaDialogManager()
                ctaDialog!!.setOnAgree(
                    MenuActionRunnable(
                        1,
                        oneTrackSettingPageDialogOpenSource,
                        this
                    )
                )
                ctaDialog!!.setOnDisagree(
                    SwitchingRunnable(
                        1,
                        oneTrackSettingPageDialogOpenSource,
                        this
                    )
                )
                ctaDialog!!.setOnDismiss(
                    AppItemActionRunnable(
                        2,
                        oneTrackSettingPageDialogOpenSource,
                        this
                    )
                )
            }
            // start is called on every request, so a reused manager shows the dialog again.
            if (ctaDialog != null) ctaDialog!!.start(this)
            val openSource = oneTrackSettingPageDialogOpenSource.openSource
            val exposeType: String? = OneTrackDialogExposeType.ASSISTANT_CTA.exposeType
            val map = HashMap<String, Any?>()
            map.put("page_open_way", pageOpenWay)
            // For the scene-switch source the exposure source joins the pending feature title with
            // that source; every other source is sent as it is.
            map.put(
                "expose_element_source",
                if (openSource == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource) LikeUtils.concat(
                    DialogSourceState.pendingFeatureTitle,
                    OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource
                ) else openSource
            )
            map.put("expose_element_text", exposeType)
            AnalyticsTracker.trackExpose("603.34.3.1.34922", map)
            // Returning here skips the center-level check while the assistant dialog is shown.
            return
        }
        val needCTAForAICenter: Boolean = AppMsgBridge.callNeedCTAMethod()
        DebugLog.info(TAG, "requestCtaDialog needCTAForAICenter:$needCTAForAICenter")
        if (needCTAForAICenter) AppMsgBridge.requestCtaForAiCenter(oneTrackSettingPageDialogOpenSource)
    }

    private fun checkJumpFeatureIfNeed() {
        // Consent is re-read here rather than trusted from the caller, so a pending CTA always
        // blocks the jump.
        val needCTA: Boolean = AppMsgBridge.isCtaNeeded()
        val feature: String
        if (needCTA) {
            DebugLog.info(TAG, "checkJumpFeature false needCTA")
            feature = ""
        } else {
            val current = jumpFeature
            if (current == null) {
                DebugLog.info(TAG, "checkJumpFeature false jumpFeature is null")
                feature = ""
            } else if (TextUtils.isEmpty(current)) {
                DebugLog.info(TAG, "checkJumpFeature false jumpFeature is empty")
                feature = ""
            } else {
                DebugLog.info(TAG, "checkJumpFeature true jumpFeature:$jumpFeature")
                feature = current
            }
        }
        // Null and empty jump features both stop here without starting anything.
        if (TextUtils.isEmpty(feature)) {
            DebugLog.info(TAG, "jumpFeatureIfNeed jumpFeature is empty")
            return
        }
        DebugLog.info(
            TAG,
            "jumpFeatureIfNeed success jumpFeature:" + feature
        )
        val intent = Intent()
        intent.setClass(
            this,
            FeatureActivity::class.java
        )
        intent.putExtra("feature_type", feature)
        // Both lines use the same extra key and putExtra replaces it, so when both flags are true
        // the widget label wins; the edit path of handleIntentParams sets both together.
        if (this.isFromEdit) intent.putExtra("from", "小爱建议设置页")
        if (this.isFromWidget) intent.putExtra("from", "小部件")
        val eventType: String?
        val homePageUriData: HomePageUriData? = this.homePageUriData
        if (homePageUriData != null) eventType = homePageUriData.extraEventType
        else eventType = null
        // Falls back to "" when no Uri data was parsed or it has no event type.
        intent.putExtra("extra_event_type", if ((eventType != null)) eventType else "")
        // A null requestPermission is sent as false.
        intent.putExtra("requestPermission", this.requestPermission ?: false)
        DebugLog.info(
            TAG,
            "jumpFeaturePage requestPermission = $requestPermission"
        )
        startActivity(intent)
    }

    private fun showPrivacyUpdateDialogIfNeed() {
        DebugLog.info(TAG, "showPrivacyUpdateDialogIfNeed()")
        // The dialog is requested only when the bridge reports that a privacy update is pending;
        // both callers reach this on an IO coroutine.
        if (AppMsgBridge.requestIfNeedUpdatePrivacy()) {
            DebugLog.info(TAG, "requestShowUpdatePrivacyDialog")
            AppMsgBridge.requestShowUpdatePrivacyDialog()
        }
    }

    companion object {
        const val TAG: String = "ZalneZa_RecommendationNewActivity"
        /**
         * Null until getPageOpenWay first runs; shared across all instances, so the last activity
         * to parse an Intent sets the value every instance tracks.
         */
        var pageOpenWay: String? = null
        /**
         * Reads through PreferenceUtils but writes through DataStoreWriter, and writes only when
         * the flag is not yet true, so repeated calls change nothing.
         */
        fun markFirstEnterRecommendPage() {
            DebugLog.info(TAG, "judgeIfNeedAutoPlayGuideVideo")
            val key: String = "is_first_enter_recommend_page"
            if (!PreferenceUtils.sharedPreferences.getBoolean(key, false)) DataStoreWriter.putBoolean(
                key,
                true
            )
        }
    }
}
