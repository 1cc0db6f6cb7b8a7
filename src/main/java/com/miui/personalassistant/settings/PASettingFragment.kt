/*
 * Builds the assistant settings screen from one of two XML resources and sends every checkbox
 * change through onPreferenceChange. That method stores the new value with DataStoreWriter,
 * records a tracking event and, for the global-search switch, tells the live content view. Turning
 * the main assistant switch on writes the system setting directly, while turning it off shows a
 * reusable confirmation dialog. Clicks open the privacy screen or the travel page, and the travel
 * page is gated by a consent flow whose manager and listener are created lazily, receive activity
 * results and are released in onDestroyView. onViewCreated needs hostContext and the inflated
 * preferences, which r() sets up.
 */
package com.miui.personalassistant.settings

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MiuiSettings
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.miui.personalassistant.R
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.service.travel.page.TravelAssistantActivity
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceLevelUtil
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.PreferenceUtils
import widget.host.AssistContentHolder
import app.cta.CtaResultListener
import app.recommend.RecommendManager
import app.settings.dialog.DisableAssistantListener
import app.settings.dialog.EnableAssistantListener
import app.settings.dialog.SettingsDismissListener
import app.settings.dialog.SettingsShowListener
import app.homeheader.HomeHeaderIntents
import miuix.appcompat.app.AlertDialog
import miuix.preference.TextPreference
import prefs.DataStoreWriter
import app.track2.CommonTracker
import java.lang.ref.WeakReference

open class PASettingFragment : BasePreferenceFragment(), Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener {
    companion object {
        @JvmField
        val DEFAULT_STATE = 0
    }

    /**
     * Built lazily the first time the user tries to turn the assistant off, then kept, so later
     * attempts show the same dialog instance.
     */
    var alertDialog: AlertDialog? = null

    lateinit var globalSearchPref: CheckBoxPreference
        private set

    lateinit var operationCardPref: CheckBoxPreference
        private set

    lateinit var openPaPref: CheckBoxPreference
        private set

    lateinit var paCategory: PreferenceCategory
        private set

    lateinit var recommendCardPref: CheckBoxPreference
        private set

    lateinit var simplifyCategory: PreferenceCategory
        private set

    lateinit var stackCardPref: CheckBoxPreference
        private set

    lateinit var travelPref: TextPreference
        private set
    /**
     * Registered in the global CtaDialogManager.listeners list, and onDestroyView removes it so
     * the list stops referencing it once the view is gone.
     */
    private var ctaCallback: CtaGrantCallbackDelegate? = null
    /**
     * Non-null only from the first travel click without consent until onDestroyView.
     * CtaGrantCallbackDelegate also reads it to decide whether to finish the consent activity.
     */
    private var ctaManager: CtaDialogManager? = null
    /**
     * Set in r() from requireContext(). Every tracker call, dialog and intent in this class uses
     * it.
     */
    lateinit var hostContext: Context
    /**
     * Initial state of the recommend-card checkbox, read from RecommendManager in onViewCreated.
     */
    private var recommendEnabled = false

    final override fun onPreferenceChange(preference: Preference, value: Any?): Boolean {
        if (null == preference) {
            Log.w("PASettingFragment", "preference is null")
            return false
        } else if (value !is Boolean) {
            Log.i("PASettingFragment", "newValue is not boolean")
            return false
        } else {
            val isCheck = (value as? Boolean) == true
            val recommendCard = "pref_key_recommend_card"
            // Keys are compared one by one. A handled key falls through to the final return true,
            // so the preference accepts the new value.
            if (recommendCard == preference.key) {
                DebugLog.logDebug("PASettingFragment", "onPreferenceClick: value = $isCheck")
                CommonTracker.trackSettingSwitchClick(hostContext, "recommend_card", isCheck)
                DataStoreWriter.putBoolean("recommend_card_switch_status", isCheck)
            } else {
                val globalSearch = "pref_key_global_search"
                if (globalSearch == preference.key) {
                    DataStoreWriter.putBoolean("global_search_enable", isCheck)
                    CommonTracker.trackSettingSwitchClick(hostContext, "global_search", isCheck)
                    // A content view that is already showing reacts at once. If none exists yet,
                    // nothing is notified.
                    val contentView = AssistContentHolder.getInstance().contentView
                    if (contentView != null) {
                        contentView.onSearchSettingChanged()
                    }
                } else {
                    val operationCard = "pref_key_operation_card"
                    if (operationCard == preference.key) {
                        DataStoreWriter.putBoolean("operation_card_on", isCheck)
                        CommonTracker.trackSettingSwitchClick(hostContext, "operation_card", isCheck)
                    } else {
                        val openPA = "pref_open_personal_assistant"
                        if (openPA == preference.key) {
                            val resolver: ContentResolver = hostContext.getContentResolver()
                            // Turning the assistant on takes effect immediately: the system
                            // setting is written, the category is shown, and true is returned so
                            // the checkbox turns on.
                            if (isCheck) {
                                CommonTracker.trackSettingSwitchClick(hostContext, "open_personal_assistant", true)
                                MiuiSettings.System.putBoolean(resolver, "open_personal_assistant", true)
                                paCategory.setVisible(true)
                                return true
                            }
                            // Turning it off does not write the setting here. The dialog is shown
                            // and execution still reaches the final return true, so the checkbox
                            // turns off while the dialog is open. What each button then does is
                            // decided by the listener classes, which receive this fragment.
                            if (alertDialog == null) {
                                val builder =
                                    AlertDialog.Builder(
                                        hostContext
                                    )
                                // Not cancelable, so the dialog can only be closed through one of
                                // its two buttons.
                                builder.setCancelable(false)
                                builder.setTitle(R.string.pa_open_personal_assistant_dialog_title)
                                builder.setMessage(
                                    hostContext.getString(R.string.pa_open_personal_assistant_dialog_desc)
                                )
                                builder.setNegativeButton(
                                    R.string.pa_cancel,
                                    EnableAssistantListener(
                                        this
                                    )
                                )
                                builder.setPositiveButton(
                                    R.string.close,
                                    DisableAssistantListener(
                                        this
                                    )
                                )
                                builder.setOnShowListener(
                                    SettingsShowListener(
                                        this
                                    )
                                )
                                builder.setOnDismissListener(
                                    SettingsDismissListener(
                                        this
                                    )
                                )
                                alertDialog = builder.create()
                            }
                            alertDialog!!.show()
                        } else {
                            val stackCard = "pref_key_stack_card"
                            if (stackCard == preference.key) {
                                DebugLog.logDebug(
                                    "PASettingFragment",
                                    "onPreferenceClick: PREF_KEY_STACK_CARD value = $isCheck"
                                )
                                DataStoreWriter.putBoolean(
                                    "stack_card_intelligent_topping", isCheck
                                )
                                CommonTracker.trackSettingSwitchClick(hostContext,
                                    "open_stack_card_intelligent_topping", isCheck
                                )
                            } else {
                                // An unknown key is refused and the preference stays unchanged.
                                Log.i("PASettingFragment", "onPreferenceClick: no match type ")
                                return false
                            }
                        }
                    }
                }
            }
            return true
        }
    }

    final override fun onPreferenceClick(preference: Preference): Boolean {
        val key = preference.getKey()

        // The privacy entry opens CommonSettingActivity with an extra that names the fragment to
        // show.
        if (TextUtils.equals(key, "pref_key_privacy")) {
            CommonTracker.trackClickEvent(hostContext, "隐私设置")
            val intentTo = Intent(hostContext, CommonSettingActivity::class.java)
            intentTo.putExtra("param_setting_key", "fragment_privacy_setting")
            hostContext.startActivity(intentTo)
        } else if (TextUtils.equals(key, "pref_key_travel")) {
            // If consent is already granted, the travel page opens at once; otherwise the consent
            // flow starts.
            if (CtaDialogManager.isCtaGranted(requireContext())) {
                val intent = Intent(hostContext, TravelAssistantActivity::class.java)
                hostContext.startActivity(intent)
            } else {
                // The manager and listener are created together only once per view, so repeated
                // clicks reuse them and the global list receives a single listener.
                if (ctaManager == null) {
                    ctaManager = CtaDialogManager()
                    val callback = CtaGrantCallbackDelegate()
                    // The weak reference lets the global listener list hold the callback without
                    // keeping this fragment alive.
                    callback.mFragmentReference = WeakReference(this)
                    ctaCallback = callback
                    CtaDialogManager.listeners.add(ctaCallback!!)
                }
                // Assumes the fragment is attached when the click arrives, because getActivity()
                // is forced non-null.
                ctaManager!!.start(getActivity()!!)
            }
        }
        // Returns true for every key, including keys this method does not handle.
        return true
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only while a manager exists. Before the first travel click without
        // consent, or after onDestroyView, they are ignored here.
        if (ctaManager != null) {
            ctaManager!!.onActivityResult(getContext()!!, requestCode, resultCode)
        }
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the manager also makes a late onCtaResult skip finishing the consent activity,
        // because that method checks ctaManager.
        ctaManager = null
        if (ctaCallback != null) {
            // Removing the listener stops the global list from collecting one callback for each
            // recreated view.
            CtaDialogManager.listeners.remove(ctaCallback!!)
            ctaCallback = null
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every lookup is forced non-null, so each key must exist in whichever XML r() added.
        recommendCardPref = findPreference<CheckBoxPreference>("pref_key_recommend_card")!!
        recommendEnabled = RecommendManager.isSwitchOn()
        simplifyCategory = findPreference<PreferenceCategory>("pref_key_pa_settings_simplify")!!
        paCategory = findPreference<PreferenceCategory>("pref_key_pa_settings")!!
        recommendCardPref.setChecked(recommendEnabled)
        recommendCardPref.setOnPreferenceChangeListener(this)

        findPreference<TextPreference>("pref_key_privacy")!!.onPreferenceClickListener = this

        stackCardPref = findPreference<CheckBoxPreference>("pref_key_stack_card")!!
        travelPref = findPreference<TextPreference>("pref_key_travel")!!
        // The travel entry is hidden on foldables and pads, but it still gets the click listener.
        travelPref.setVisible(!DeviceUtils.isFoldable && !DeviceUtils.isPad())
        travelPref.setOnPreferenceClickListener(this)
        // On pads and foldables the stack-card switch is removed from the pa category instead of
        // being hidden. Elsewhere it shows the stored value, which defaults to false.
        if (!DeviceUtils.isPadOrFoldable()) {
            stackCardPref.setChecked(PreferenceUtils.prefs.getBoolean("stack_card_intelligent_topping", false))
            stackCardPref.setOnPreferenceChangeListener(this)
        } else {
            preferenceScreen.findPreference<PreferenceCategory>("pref_key_pa_settings")
                ?.removePreference(stackCardPref)
        }
        globalSearchPref = findPreference<CheckBoxPreference>("pref_key_global_search")!!
        // If no activity resolves the global search intent, the switch is hidden and gets no
        // listener. Otherwise it shows the stored value, which defaults to true.
        if (!IntentUtils2.canIntentBeResolved(
                hostContext,
                HomeHeaderIntents.GLOBAL_SEARCH_INTENT
            )
        ) {
            globalSearchPref.setVisible(false)
        } else {
            globalSearchPref.setChecked(
                PreferenceUtils.prefs
                    .getBoolean("global_search_enable", true)
            )
            globalSearchPref.setOnPreferenceChangeListener(this)
        }
        operationCardPref = findPreference<CheckBoxPreference>("pref_key_operation_card")!!
        operationCardPref.setChecked(
            PreferenceUtils.prefs
                .getBoolean("operation_card_on", true)
        )
        operationCardPref.setOnPreferenceChangeListener(this)

            // The cast requires the host to be a PASettingActivity. A simplified host shows the
            // main switch from the system setting (default true) and shows paCategory only while
            // that switch is on. Any other host drops the whole simplify category.
            if ((getActivity() as PASettingActivity).isSimplified) {
                openPaPref = findPreference<CheckBoxPreference>("pref_open_personal_assistant")!!
                val openPa: Boolean = MiuiSettings.System.getBoolean(
                    hostContext.getContentResolver(),
                    "open_personal_assistant",
                    true
                )
                openPaPref.setChecked(openPa)
                paCategory.setVisible(openPa)
                openPaPref.setOnPreferenceChangeListener(this)
            } else {
                preferenceScreen.removePreference(simplifyCategory)
            }

    }

    /**
     * Sets hostContext first, then picks the layout by version code. For example, a version code
     * of 4 or 5 loads pa_settings_preference_os4, while 3 loads pa_settings_preference.
     */
    final override fun r() {
        hostContext = requireContext()
        if (DeviceLevelUtil.getMiOsVersionCode() >= 4) {
            addPreferencesFromResource(R.xml.pa_settings_preference_os4)
        } else {
            addPreferencesFromResource(R.xml.pa_settings_preference)
        }
    }

    /**
     * Receives consent results through the global listener list and reaches the fragment only
     * through a weak reference.
     */
    class CtaGrantCallbackDelegate : CtaResultListener {
        var mFragmentReference: WeakReference<PASettingFragment>? = null

        override fun onCtaResult(grantCode: Int) {
            val ctaLogTag = "CtaGrantCallbackDelegate"
            Log.i(ctaLogTag, "onCtaGrantComplete -> grantCode = $grantCode")
            val fragment = getFragment()
            if (fragment == null) {
                Log.e(ctaLogTag, "onCtaGrantComplete failed: fragment = null")
                return
            }
            try {
                // Acts only while the fragment still holds a manager, and then finishes the
                // activity that was started for result with request code 10004. An exception from
                // requireActivity or finishActivity is logged, not rethrown.
                if (fragment.ctaManager != null) {
                    fragment.requireActivity().finishActivity(10004)
                    Log.i("PASettingFragment", "finished cta activity.")
                    return
                }
            } catch (e: Exception) {
                Log.e("PASettingFragment", "tryFinishCtaActivity err", e)
            }
        }

        /**
         * Returns null when no reference was set, the fragment has been collected, or the fragment
         * is detached or not added. This way onCtaResult acts only on an attached fragment.
         */
        private fun getFragment(): PASettingFragment? {
            val reference = mFragmentReference
            if (reference == null) {
                Log.e("CtaGrantCallbackDelegate", "getFragment failed: mFragmentReference = null")
                return null
            }
            val fragment = reference.get()
            if (fragment == null) {
                Log.e("CtaGrantCallbackDelegate", "getFragment failed: fragment is recycle")
                return null
            }
            if (fragment.isDetached() || !fragment.isAdded()) {
                Log.e("CtaGrantCallbackDelegate", "getFragment failed: fragment is detached")
                return null
            }
            return fragment
        }
    }
}
