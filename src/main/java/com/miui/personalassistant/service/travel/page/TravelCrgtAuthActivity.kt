/*
 * Shows a consent screen that, once the user accepts the terms, asks the view model to bind and
 * launch the applet named by the intent extras. onCreate reads the extras, binds the views and
 * wires the auth button. With the agree box checked the button calls startCrgtAuth; otherwise it
 * opens a lazily built privacy dialog whose positive button, handled in onClick, checks the box
 * and starts the same flow. startCrgtAuth runs checkPath, which may append an openId to the stored
 * path later from a coroutine, then hands appletId and path to postBindCrgt, finishing with
 * RESULT_OK on success.
 */
package com.miui.personalassistant.service.travel.page

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.viewModelScope

import com.miui.launcher.overlay.server.pane.PaneRouter
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.base.BaseTravelActivity
import com.miui.personalassistant.service.travel.util.XiaomiOauthHelper
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.utils.LayoutSizeUtils
import com.miui.personalassistant.utils.LogUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.click.ClickUtils
import com.miui.personalassistant.views.FlowLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import miuix.appcompat.app.AlertDialog

class TravelCrgtAuthActivity : BaseTravelActivity<TravelCpBindViewModel>(),
    DialogInterface.OnClickListener {

    /**
     * Filled by parseExtras from the launching intent, and any of them may be null; checkPath
     * rewrites path in place when it appends the openId.
     */
    private var appletId: String? = null
    private var path: String? = null
    /**
     * When null, both the page link and the dialog link fall back to PRIVACY_URL_CRGT.
     */
    private var privacyUrl: String? = null

    private lateinit var logoView: ImageView
    private lateinit var bottomLayout: RelativeLayout
    private lateinit var agreeCheckBox: CheckBox
    private lateinit var flowLayout: FlowLayout
    private lateinit var prefixView: TextView
    private lateinit var userServiceProtocolView: TextView
    private lateinit var contactView: TextView
    private lateinit var privacyPolicyView: TextView
    private lateinit var authButton: TextView
    /**
     * Nullable because these views exist only once privacyDialog has been built.
     */
    private var dialogUserServiceProtocolView: TextView? = null
    private var dialogPrivacyPolicyView: TextView? = null

    /**
     * Built on first access and then reused, so the dialog link views above stay null until then;
     * the activity itself is the listener for both buttons.
     */
    private val privacyDialog: AlertDialog by lazy {
        AlertDialog.Builder(this).run {
            setTitle(R.string.pa_travel_gtauth_privacy_dialog_title)
            setNegativeButton(R.string.pa_travel_gtauth_privacy_dialog_cancel, this@TravelCrgtAuthActivity)
            setPositiveButton(R.string.pa_travel_gtauth_privacy_dialog_agree, this@TravelCrgtAuthActivity)
            val view = LayoutInflater.from(this@TravelCrgtAuthActivity)
                .inflate(R.layout.pa_layout_privary_message, null, false)
            dialogUserServiceProtocolView =
                view.findViewById(R.id.tv_dialog_user_service_protocol)
            dialogPrivacyPolicyView = view.findViewById(R.id.tv_dialog_privacy_policy)
            val dialogContactView = view.findViewById<TextView>(R.id.tv_dialog_contact)
            dialogUserServiceProtocolView?.let { setUnderlineLink(it, AGREE_URL_CRGT) }
            dialogPrivacyPolicyView?.let {
                setUnderlineLink(it, privacyUrl ?: PRIVACY_URL_CRGT)
            }
            setView(view)
            // Referring to privacyDialog inside its own initializer works because this listener
            // runs only at show time, after the lazy value is stored; it makes the message view's
            // links tappable if no movement method is set yet.
            setOnShowListener {
                privacyDialog.messageView?.run {
                    if (movementMethod == null) {
                        movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }
            create()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pa_activity_travel_gtauth)
        setTitle(R.string.pa_travel_title_travel_gtauth)

        // Must run before the setUnderlineLink calls below so privacyUrl is already known.
        parseExtras()

        logoView = requireViewById(R.id.iv_logo)
        bottomLayout = requireViewById(R.id.layout_bottom)
        agreeCheckBox = requireViewById(R.id.cb_agree)
        flowLayout = requireViewById(R.id.flow_layout)
        prefixView = requireViewById(R.id.tv_prefix)
        userServiceProtocolView = requireViewById(R.id.tv_user_service_protocol)
        contactView = requireViewById(R.id.tv_contact)
        privacyPolicyView = requireViewById(R.id.tv_privacy_policy)
        authButton = requireViewById(R.id.button_auth)

        // Keeps the accessibility description in step with the checked state.
        agreeCheckBox.setOnCheckedChangeListener { _, _ ->
            updateAgreeDescription()
        }

        // Unchecked taps open the dialog only when it is not already showing; the accessibility
        // labels are reapplied after every show.
        ClickUtils.setOnClickAction(1000L, authButton) {
            if (agreeCheckBox.isChecked) {
                startCrgtAuth()
            } else if (!privacyDialog.isShowing) {
                privacyDialog.show()
                privacyDialog.messageView?.contentDescription =
                    getString(R.string.pa_travel_content_description_crgt_auth_look_privacy)
                privacyDialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.contentDescription =
                    getString(R.string.pa_travel_content_description_crgt_auth_dialog_cancel)
                privacyDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.contentDescription =
                    getString(R.string.pa_travel_content_description_crgt_auth_dialog_confirm)
            }
        }

        setUnderlineLink(userServiceProtocolView, AGREE_URL_CRGT)
        setUnderlineLink(privacyPolicyView, privacyUrl ?: PRIVACY_URL_CRGT)

        // Sets the initial description, since the listener fires only on later changes.
        updateAgreeDescription()

        authButton.contentDescription =
            getString(R.string.pa_travel_content_description_crgt_auth_grant)
    }

    override fun onDestroy() {
        super.onDestroy()

        viewModel?.onDestroy()
    }

    override fun onStop() {
        super.onStop()

        // Reading isShowing forces the lazy dialog to be built even if it was never shown.
        if (privacyDialog.isShowing) {
            privacyDialog.dismiss()
        }
    }

    override val viewModelClass: Class<TravelCpBindViewModel>?
        get() = TravelCpBindViewModel::class.java

    /**
     * Runs super first, then applies dimension and drawable resources to the logo, the privacy
     * text area and the auth button.
     */
    override fun updateLayoutSizes(
        isGridModeChanged: Boolean,
        isGutterChanged: Boolean,
        isImmersive: Boolean
    ) {
        super.updateLayoutSizes(isGridModeChanged, isGutterChanged, isImmersive)

        // 功能说明区域相关
        LayoutSizeUtils.setSize(
            logoView,
            R.dimen.pa_travel_gtauth_logo_width,
            R.dimen.pa_travel_gtauth_logo_height
        )
        LayoutSizeUtils.setMargins(
            logoView,
            -1,
            R.dimen.pa_travel_gtauth_logo_margin_top,
            -1,
            -1
        )
        LayoutSizeUtils.setImageRes(
            logoView,
            R.drawable.pa_icon_gt_auth_logo
        )
        // The bottom layout gets its horizontal margins and its bottom margin in two separate
        // calls.
        LayoutSizeUtils.setMargins(
            bottomLayout,
            R.dimen.pa_travel_gtauth_privacy_margin_horizontal,
            -1,
            R.dimen.pa_travel_gtauth_privacy_margin_horizontal,
            -1
        )
        LayoutSizeUtils.setMargins(
            bottomLayout,
            -1,
            -1,
            -1,
            R.dimen.pa_travel_gtauth_privacy_margin_bottom
        )
        LayoutSizeUtils.setMargins(
            flowLayout,
            R.dimen.pa_travel_gtauth_privacy_checkbox_summary_padding,
            -1,
            -1,
            -1
        )
        LayoutSizeUtils.setTextSize(
            prefixView,
            R.dimen.pa_travel_gtauth_privacy_textsize
        )
        LayoutSizeUtils.setTextSize(
            userServiceProtocolView,
            R.dimen.pa_travel_gtauth_privacy_textsize
        )
        LayoutSizeUtils.setTextSize(
            contactView,
            R.dimen.pa_travel_gtauth_privacy_textsize
        )
        LayoutSizeUtils.setTextSize(
            privacyPolicyView,
            R.dimen.pa_travel_gtauth_privacy_textsize
        )
        // 授权按钮相关
        LayoutSizeUtils.setSize(
            authButton,
            -1,
            R.dimen.pa_travel_gtauth_auth_button_height
        )
        LayoutSizeUtils.setMargins(
            authButton,
            -1,
            R.dimen.pa_travel_gtauth_auth_button_margin_top,
            -1,
            -1
        )
        LayoutSizeUtils.setTextSize(
            authButton,
            R.dimen.pa_travel_gtauth_auth_button_textsize
        )
        LayoutSizeUtils.setBackgroundRes(
            authButton,
            R.drawable.pa_button_bg_gt_auth
        )
    }

    /**
     * Negative only dismisses. Positive sets the box checked, which also fires the checked
     * listener and updates its description, then starts auth exactly as a checked button tap
     * would; any other button value is ignored.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog?.dismiss()
            }

            DialogInterface.BUTTON_POSITIVE -> {
                agreeCheckBox.isChecked = true
                startCrgtAuth()
            }
        }
    }

    /**
     * Replaces the text paint flags with underline plus anti-alias, and routes taps on the view to
     * the given url through PaneRouter.
     */
    private fun setUnderlineLink(textView: TextView, url: String) {
        textView.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        ClickUtils.setOnClickAction(1000L, textView) {
            PaneRouter.startRouter(this@TravelCrgtAuthActivity, url)
        }
    }

    /**
     * The log records only whether appletId and path are empty, never their contents.
     */
    private fun parseExtras() {
        appletId = intent.getStringExtra(KEY_APPLET_ID)
        privacyUrl = intent.getStringExtra(KEY_PRIVACY_URL)
        path = intent.getStringExtra(KEY_PATH)
        Log.i(
            TAG, "parseExtras -> " +
                    "appletId = ${if (appletId.isNullOrEmpty()) "null" else "non-null"}, " +
                    "path = ${if (path.isNullOrEmpty()) "null" else "non-null"}"
        )
    }

    /**
     * Reports through checkFinished: at once for an empty path, a path already containing openId,
     * a missing view model or a thrown exception, and later from a main-dispatcher coroutine when
     * the openId has to be fetched. Example: "p?a=1" becomes "p?a=1&openId=<fetched id>". The test
     * is a plain substring match, so any occurrence of "openId" anywhere in the path skips the
     * fetch.
     */
    private fun checkPath(checkFinished: (success: Boolean) -> Unit) {
        val currentPath = path
        if (currentPath.isNullOrEmpty()) {
            Log.e(TAG, "checkPath: path is null")
            checkFinished(false)
            return
        }
        try {
            // path 中没有 openId 时需要拼接 openId 字段
            if ("openId" !in currentPath) {
                // viewModelScope is cancelled when the view model is cleared, so a pending fetch
                // stops with it.
                viewModel?.viewModelScope
                    ?.launch(Dispatchers.Main) {
                        val finalOpenId =
                            XiaomiOauthHelper.getOpenId(this@TravelCrgtAuthActivity)
                        if (finalOpenId.isNullOrEmpty()) {
                            Log.i(TAG, "checkPath failed: openId = null")
                            checkFinished(false)
                            return@launch
                        }
                        LogUtils.debug(
                            TAG, "openId = $finalOpenId"
                        )
                        // Stored back into the field, so a later attempt finds openId and skips
                        // the fetch.
                        path = "$currentPath&openId=$finalOpenId"
                        checkFinished(true)
                    }
                    ?: run {
                        Log.i(TAG, "checkPath failed: scope = null")
                        checkFinished(false)
                    }
            } else {
                checkFinished(true)
            }
        } catch (e: Exception) {
            Log.e(TAG, "checkPath err", e)
            checkFinished(false)
        }
    }

    private fun startCrgtAuth() {
        // The in-progress flag belongs to the view model; a second start while a bind is running
        // is dropped with only a warning.
        if (viewModel?.isCrgtPostBinding == true) {
            Log.w(TAG, "startCrgtAuth skipped: isCrgtPostBinding = true")
            return
        }
        checkPath(checkFinished = { isSuccess ->
            if (isSuccess) {
                Log.i(TAG, "startCrgtAuth: start postBindCrgt")
                // Receives the field value, which checkPath may just have extended with the
                // openId.
                viewModel?.postBindCrgt(
                    this,
                    appletId = appletId,
                    path = path
                ) { success ->
                    Log.i(TAG, "startCrgtAuth: launched = $success")
                    if (success) {
                        // Clears both travel states before handing RESULT_OK back to the caller.
                        TravelCenter.stateManager.cancelStates(
                            cancelCrgtLaunchingState = true,
                            cancelFreeTourState = true
                        )
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Log.e(TAG, "startCrgtAuth failed: launched fail")
                        // On failure the activity stays open, so the user can tap again and retry.
                        ToastUtils.showToastRes(
                            R.string.pa_travel_toast_bind_failed,
                            this
                        )
                    }
                }
            } else {
                Log.e(TAG, "startCrgtAuth failed: check failure")
            }
        })
    }

    /**
     * Picks the checked or unchecked accessibility text from the current box state.
     */
    private fun updateAgreeDescription() {
        val agreementDescriptionId = if (agreeCheckBox.isChecked) {
            R.string.pa_travel_content_description_crgt_auth_checked
        } else {
            R.string.pa_travel_content_description_crgt_auth_unchecked
        }
        agreeCheckBox.contentDescription = getString(agreementDescriptionId)
    }

    /**
     * The extra keys must match the ones the launching code puts on the intent; KEY_APPLET_ID's
     * value differs in case from the other two.
     */
    companion object {
        private const val DEFAULT_VALUE = 0
        private const val TAG = "Travel.TravelCrgtAuthActivity"
        private const val KEY_APPLET_ID = "key_appletId"
        private const val KEY_PRIVACY_URL = "KEY_PRIVACY_URL"
        private const val KEY_PATH = "KEY_PATH"
        private const val AGREE_URL_CRGT = "https://static.ccrgt.com/doc/aggrement_crgt.html"
        private const val PRIVACY_URL_CRGT = "https://static.ccrgt.com/doc/privacy_crgt.html"
    }

}
