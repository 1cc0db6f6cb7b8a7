/*
 * Shows the picker's paged list of purchased-order cards, with a title bar that has a back button
 * and a button to the theme app. Loading and page states come from CardPagingListFragment and
 * PickerOrderViewModel. This class hooks the load, failure and return callbacks to drive
 * OrderTrackDelegate, and its exposureReady flag holds back re-tracking until a first load has
 * completed. On some failure codes it rewrites the error view with a button that opens an
 * authorization or login screen and records that choice in loadStatus. onResume then reads
 * loadStatus and reloads once the account exists or the feature check passes.
 */
package com.miui.personalassistant.picker.business.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ContentLayoutProvider
import app.callbacks.RecyclerContentLayout
import app.callbacks.ViewLayoutFactory
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.track.delegate.OrderTrackDelegate
import com.miui.personalassistant.picker.util.TransToThemeHelper
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.XiaomiAccountUtil
import com.miui.personalassistant.views.floating.TitleBarFloatingController
import stateview.ErrorViewController
import com.miui.personalassistant.utils.FeatureFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import widget.util.postWithDp40Offset

private const val TAG = "PickerOrderFragment"
/**
 * These are the values of loadStatus. DEFAULT means no retry is pending, and each retry path sets
 * it back to DEFAULT after it calls load().
 */
private const val DEFAULT = 0 // 默认状态
private const val TO_THEME_CTA = 1 // 跳转主题 CTA 授权
private const val TO_LOGIN_XIAOMI_ACCOUNT = 2 // 跳转主题登录小米账号

@ContentView(R.layout.pa_fragment_paging_list_clip)
class PickerOrderFragment : CardPagingListFragment<PickerOrderViewModel>() {

    /**
     * Added as a lifecycle observer in onCreate, so it follows this fragment's lifecycle from the
     * start.
     */
    private val mTrackDelegate = OrderTrackDelegate(this)
    /**
     * Records which external screen the error button last opened, so onResume knows which retry
     * check to run. It is a plain field, so it is not kept when the fragment is recreated.
     */
    private var loadStatus = DEFAULT
    /**
     * These lateinit fields are assigned in onViewCreated, and reading them before that throws.
     */
    private lateinit var mTitle: TextView
    private lateinit var mToTheme: ImageView

    override fun getViewModelClass(): Class<PickerOrderViewModel> {
        return PickerOrderViewModel::class.java
    }

    /**
     * All of these hooks answer false, so this page intercepts none of the navigation types.
     */
    override fun isNavigateToDetailCanIntercept(): Boolean = false
    override fun isNavigateToEditCanIntercept(): Boolean = false
    override fun isNavigateToHomeCanIntercept(): Boolean = false
    override fun isNavigateToSearchCenterCanIntercept(): Boolean = false
    override fun isInterceptNavigate(i: Int, fragment: Fragment?, bundle: Bundle?) = false
    override fun isNavigateToAppListCanIntercept(): Boolean = false
    override fun isNavigateToCategoryFilterCanIntercept(): Boolean = false
    override fun isNavigateToImageTextCanIntercept(): Boolean = false
    override fun isNavigateToFilterCanIntercept(): Boolean = false
    override fun isNavigateToListCanIntercept(): Boolean = false

    override fun isNavigateToSearchResultCanIntercept(): Boolean = false

    /**
     * The cast needs the fragment's view to exist already, because a null view fails the cast. The
     * head view below is inflated against it.
     */
    override fun onCreateLayoutCreator(): ContentLayoutProvider {
        val rootView = view as ViewGroup
        return OrderLayoutCreator(rootView)
    }


    /**
     * Supplies only a head layout. Every other factory returns null, so no custom content, empty,
     * error, loading or permission layout is given.
     */
    class OrderLayoutCreator(private val fragmentView: ViewGroup) : ContentLayoutProvider {
        override fun onCreateHeadLayout(): ViewLayoutFactory {
            return object : ViewLayoutFactory {
                override fun onCreateLayout(): ViewGroup? {
                    return null
                }

                override fun onCreateView(): View {
                    // The root is passed only for layout parameters. attachToRoot is false, so the
                    // caller adds the title view itself.
                    return LayoutInflater.from(fragmentView.context)
                        .inflate(R.layout.pa_stub_order_list_title, fragmentView, false)
                }

            }
        }

        override fun onCreateContentLayout(): RecyclerContentLayout? {
            return null
        }

        override fun onCreateEmptyLayout(): ViewLayoutFactory? {
            return null
        }

        override fun onCreateErrorLayout(): ViewLayoutFactory? {
            return null
        }

        override fun onCreateLoadingLayout(): ViewLayoutFactory? {
            return null
        }

        override fun onCreatePermissionGrantLayout(): ViewLayoutFactory? {
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(mTrackDelegate)
    }

    override fun onContentViewCreated(
        hasDetailSearchRequest: Boolean,
        recyclerView: RecyclerView
    ) {
        super.onContentViewCreated(hasDetailSearchRequest, recyclerView)
        // Exposure tracking is bound to the recycler as soon as the content view exists.
        mTrackDelegate.initPageExposure(recyclerView)
    }

    override fun onLoadCompleted(data: Any?) {
        super.onLoadCompleted(data)
        // Set before the open event is tracked. It is never reset here, so every later return to
        // this page re-tracks.
        mTrackDelegate.exposureReady = true
        mTrackDelegate.trackOrderPageOpen()
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        // Returning before any load has completed sends no open or exposure event.
        if (!mTrackDelegate.exposureReady) {
            return
        }
        mTrackDelegate.trackOrderPageOpen()
        mTrackDelegate.refreshPageExposure()
    }

    override fun onLoadFailure(error: Any?) {
        super.onLoadFailure(error)
        // Only PagingResult errors are inspected. Other error types get only the base handling and
        // no log.
        if (error is PagingResult<*>) {
            val errorMsg = "onLoadFailure,the error message is: " +
                    "${error.getErrorMsg()}" +
                    " and error code is: " +
                    "${error.getErrorCode()}"
            Log.i(TAG, errorMsg)
            // Codes not listed here get only the log line and the base handling.
            when (error.getErrorCode()) {
                -1006,
                -1005,
                -1003,
                -1002 -> {
                    // These four codes share the same page state, 3.
                    onPageStateChanged(3)
                }

                -1001 -> {
                    // With no error controller, the base error view stays unchanged. The same
                    // holds for -1004 below.
                    val errorViewController = getErrorViewController()
                    if (errorViewController != null) {
                        showThemeCtaNotAllow(errorViewController)
                    }
                }

                -1004 -> {
                    val errorViewController = getErrorViewController()
                    if (errorViewController != null) {
                        showLoginXiaomiAccount(errorViewController)
                    }
                }
            }

        }
    }

    /**
     * Replaces the error title and the action button. A click opens the theme app's authorization
     * screen and sets TO_THEME_CTA, so the next onResume runs the feature check before reloading.
     */
    private fun showThemeCtaNotAllow(errorViewController: ErrorViewController) {
        errorViewController.getTitleView()?.setText(R.string.pa_picker_order_theme_app_cta_pre)
        val actionView = errorViewController.getActionView()
        actionView?.let {
            it.setText(R.string.pa_picker_order_go_to_allow_cta)
            it.setOnClickListener {
                TransToThemeHelper.startThemeAppCta(getPickerActivity()!!)
                loadStatus = TO_THEME_CTA
            }
        }
    }

    /**
     * Same pattern as the authorization case, but a click opens the login screen and sets
     * TO_LOGIN_XIAOMI_ACCOUNT, so onResume reloads once an account is present.
     */
    private fun showLoginXiaomiAccount(errorViewController: ErrorViewController) {
        errorViewController.getTitleView()?.setText(R.string.pa_picker_order_login_xiaomi_account)
        val actionView = errorViewController.getActionView()
        actionView?.let {
            it.setText(R.string.pa_picker_order_go_to_login)
            it.setOnClickListener {
                TransToThemeHelper.startThemeAppLogIn(getPickerActivity()!!)
                loadStatus = TO_LOGIN_XIAOMI_ACCOUNT
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Page states 3 and 4 add the navigation bar background on resume, and every other state
        // hides it.
        val pageState = mCurrentPageState
        if (pageState != 3 && pageState != 4) {
            mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
        } else {
            mPickerActivity?.addNavBarBgWhenShowVirtualKeyBoardNav()
        }
        if (mBackBtn?.visibility == View.VISIBLE) {
            // Sends a hover-enter accessibility event to the back button on each resume while it
            // is visible.
            mBackBtn?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
        }
        // If no account exists yet, loadStatus stays as it is, so every later resume checks again.
        if (loadStatus == TO_LOGIN_XIAOMI_ACCOUNT) {
            if (XiaomiAccountUtil.hasXiaomiAccount(applicationContext)) {
                getViewModel().load()
                loadStatus = DEFAULT
            }
        }

        if (loadStatus == TO_THEME_CTA) {
            // The feature check runs on the IO dispatcher, then the reload and the reset happen on
            // Main. If the check fails, the status stays TO_THEME_CTA and the next resume retries.
            // lifecycleScope cancels the work when the fragment is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                // With no application context, nothing runs and loadStatus is kept.
                applicationContext?.let {
                    if (FeatureFlags.isFeatureEnabled(it)) {
                        withContext(Dispatchers.Main) {
                            getViewModel().load()
                            loadStatus = DEFAULT
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTitle = findViewById(R.id.tv_title)
        mTitle.text = getString(R.string.pa_picker_purchase_order)
        // mBackBtn is an inherited field, and later code reaches it through safe calls.
        mBackBtn = findViewById(R.id.picker_fragment_back)

        ViewUtil.applyDefaultBackIconRtl(mBackBtn)

        mToTheme = findViewById(R.id.picker_fragment_to_theme)
        mBackBtn?.contentDescription = resources.getString(R.string.pa_accessibility_picker_back)
        mBackBtn?.setOnClickListener { onBackPressed() }
        mBackBtn?.postWithDp40Offset()
        mToTheme.postWithDp40Offset()
        mToTheme.contentDescription =
            getString(R.string.pa_accessibility_picker_order_list_to_theme)
        // The click is ignored when the fragment has no context.
        mToTheme.setOnClickListener {
            val context = context ?: return@setOnClickListener
            // With the flag on, the theme app's purchased page is opened through an explicit
            // package. Otherwise the click goes to the authorization screen.
            if (FeatureFlags.themeWidgetEnabled) {
                // 打开主题商店的已购小部件页
                val uri = Uri.parse("theme://com.android.thememanager/widget?page=purchased")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setPackage("com.android.thememanager")
                try {
                    // The resolveActivity check avoids starting an intent that no activity
                    // handles. Any other exception is caught and logged, so the click never
                    // crashes the page.
                    if (intent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intent)
                    } else {
                        Log.e("TransToThemeHelper", "startThemeUserWidgetOrder fail")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(
                        "TransToThemeHelper",
                        "startThemeUserWidgetOrder error " + (e.message ?: "no msg")
                    )
                }
            } else {
                TransToThemeHelper.startThemeAppCta(context)
            }
        }
        // The background is hidden at creation whatever the page state. onResume later picks hide
        // or add based on the current state.
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
        adapterEdgeToEdgeForPadding()
        // Runs after both buttons are found, so they can be included in the floating icons.
        attachIconFloating() // 挂载悬浮动效
    }

    /**
     * Colors and icons are reapplied from resources so they match the new day or night mode. This
     * uses the lateinit views, so it needs onViewCreated to have run first.
     */
    override fun refreshUIWhenDayNightModeChange(night: Boolean) {
        super.refreshUIWhenDayNightModeChange(night)
        ViewUtil.setTextColorRes(
            mTitle,
            R.color.pa_text_color_light_black_80_night_white_90
        )
        ViewUtil.setImageResourceAndRtl(mBackBtn, R.drawable.pa_picker_ic_back)
        mToTheme.setImageResource(R.drawable.pa_picker_to_theme_icon)
        updateNavBarByContentDisplay()
    }

    private fun attachIconFloating() {
        // Without a paging list view, no floating behavior is attached. listOfNotNull drops
        // mBackBtn if it is null.
        val contentView = pagingListView
        if (contentView != null) {
            TitleBarFloatingController.attach(
                lifecycleOwner = viewLifecycleOwner,
                scrollSource = contentView,
                icons = listOfNotNull(mBackBtn, mToTheme)
            )
        }
    }

}
