/*
 * Shows a privacy screen that lists permissions with granted or not-granted text, refreshed on
 * every resume. Each resume hands a new PermStateLoader to BackgroundLoader and delivers its
 * result to a new PermListConsumer. The loader fills in each Perm's state and drops perms that
 * count as neither runtime nor dangerous. On the first result the consumer builds one
 * TextPreference per perm, and on later results it only updates their text. permList, prefsLoaded
 * and supportQueryState live in the companion object and are shared by the loader, the consumer
 * and its click handler, and a row's order equals its index in permList.
 */
package com.miui.personalassistant.settings.privacy

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.util.Supplier
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import com.miui.personalassistant.R
import com.miui.personalassistant.settings.privacy.bean.Perm
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DeviceUtils
import miuix.preference.PreferenceFragment
import miuix.preference.TextPreference
import privacy.dialog.PrivacyUtil
import app.track2.CommonTracker
import java.lang.ref.WeakReference

class PermManageFrag : PreferenceFragment(), Preference.OnPreferenceClickListener {
    companion object {
        /**
         * Stays false until the consumer has built the rows once, after which results only update
         * text. r() resets it for each newly inflated screen.
         */
        private var prefsLoaded = false
        /**
         * Null until the first load, then kept for the life of the process. It holds the security
         * package's metadata flag, or false when that package is missing.
         */
        private var supportQueryState: Boolean? = null
        /**
         * Filled once when the companion object loads and left empty on foldables. The loader
         * removes entries from this list itself, so a dropped perm stays dropped for all later
         * loads.
         */
        private val permList = ArrayList<Perm>().apply {
            if(!DeviceUtils.isFoldable){
            add(
                Perm(
                    "com.android.permission.GET_INSTALLED_APPS",
                    R.string.pa_setting_privacy_perm_install_app,
                    R.string.pa_get_installed_app_permission_description,
                    false
                )
            )
            }
        }
    }

    /**
     * Set in r() and passed to each new consumer in onResume.
     */
    private lateinit var screen: PreferenceScreen

    /**
     * Returns false without acting. Clicks on permission rows go to PermListConsumer, which
     * registers itself on each row.
     */
    final override fun onPreferenceClick(preference: Preference): Boolean {
        return false
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getActivity()?.setTitle(getString(R.string.pa_setting_privacy_perm_desc))
    }

    final override fun onResume() {
        super.onResume()
        // Every resume starts a fresh load. Its consumer holds only a weak reference to the
        // screen, so a late result does not keep the screen alive.
        BackgroundLoader.load(
            PermStateLoader(
                requireContext()
            )
        ).start(PermListConsumer(screen), null)
    }

    final override fun r() {
        addPreferencesFromResource(R.xml.pa_pref_perm_manage)
        screen = findPreference<PreferenceScreen>("pref_perm_manage_root")!!
        // Cleared so that the next result builds fresh rows on this newly inflated screen.
        prefsLoaded = false
        // With no perms, for example on foldables, an empty-state category is shown instead of
        // rows.
        if (permList.isEmpty()) {
            val preference = PreferenceCategory(requireContext())
            preference.setTitle(R.string.pa_setting_perm_empty)
            screen.addPreference(preference)
        }
    }

    class PermStateLoader(context: Context) : Supplier<ArrayList<Perm>> {
        /**
         * Keeps the application context rather than the fragment's context, so the loader does not
         * hold on to the activity.
         */
        val appContext: Context = context.getApplicationContext()

        override fun get(): ArrayList<Perm> {
            val context = appContext
            // The package metadata is read only on the first load, and the result is cached in
            // supportQueryState.
            if (supportQueryState == null) {
                var queryState = false
                try {
                    val applicationInfo = context.getPackageManager().getApplicationInfo(
                        "com.lbe.security.miui", 128
                    )
                    if (applicationInfo.metaData != null) {
                        queryState = applicationInfo.metaData.getBoolean(
                            "miui.supportGetPermissionState", false
                        )
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e(
                        "PrivacyUtil",
                        "get support query perm state err !"
                    )
                }
                supportQueryState = queryState
            }
            val iterator = permList.iterator()
            while (iterator.hasNext()) {
                val perm = iterator.next()
                val permName = perm.getPermName()
                var isRuntimePermission = false
                // A perm counts as runtime when the platform reports that the security package
                // declares it. A failed lookup is logged and treated as not runtime.
                try {
                    val permissionInfo =
                        context.getPackageManager().getPermissionInfo(permName, 0)
                    if (permissionInfo != null) {
                        isRuntimePermission =
                            "com.lbe.security.miui" == permissionInfo.packageName
                    }
                } catch (e: Exception) {
                    Log.e(
                        "RuntimePermissionUtils",
                        "isRuntimePermissionSupport",
                        e
                    )
                }
                // A perm that is neither runtime nor flagged dangerous is removed from the shared
                // list. For example, the installed-apps perm, whose dangerous flag is false, stays
                // only if the security package declares it.
                if (isRuntimePermission || (perm.getDangerous())) {
                    val booleanValue: Boolean = supportQueryState!!
                    // -1 means not granted unless a check below sets a value. The consumer treats
                    // 0 and 2 as granted.
                    var checkSelfPermission: Int = -1
                    // With query support, the state is the provider's "flag" value. A null bundle
                    // or any exception falls back to checkSelfPermission, which can only raise the
                    // state to 0.
                    if (booleanValue) {
                        val uri =
                            Uri.parse("content://com.lbe.security.miui.autostartmgr")
                        val bundle = Bundle()
                        bundle.putString("permissionName", permName)
                        try {
                            val bundle2 = context.getContentResolver()
                                .call(uri, "getPermissionState", null, bundle)
                            if (bundle2 != null) {
                                bundle2.size()
                                checkSelfPermission = bundle2.getInt("flag")
                            } else {
                                if (ContextCompat.checkSelfPermission(
                                        context,
                                        permName
                                    ) == 0
                                ) {
                                    checkSelfPermission = 0
                                }
                            }
                        } catch (e2: Exception) {
                            Log.e("PrivacyUtil", "query permission state err !", e2)
                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    permName
                                ) == 0
                            ) {
                                checkSelfPermission = 0
                            }
                        }
                    } else {
                        // Without query support only checkSelfPermission is used, so the state is
                        // either 0 or -1.
                        if (ContextCompat.checkSelfPermission(
                                context,
                                permName
                            ) == 0
                        ) {
                            checkSelfPermission = 0
                        }
                    }
                    perm.setPermState(checkSelfPermission)
                } else {
                    iterator.remove()
                }
            }
            // Returns the same shared list that the consumer and the click handler index into.
            return permList
        }
    }

    class PermListConsumer(screen: PreferenceScreen) : Consumer<ArrayList<Perm>>,
        Preference.OnPreferenceClickListener {
        /**
         * Weak, so a result that arrives after the screen is gone is dropped.
         */
        private val screenRef: WeakReference<PreferenceScreen?> =
            WeakReference<PreferenceScreen?>(screen)

        override fun accept(value: ArrayList<Perm>) {
            val list = value as List<Perm?>?
            val preferenceScreen = screenRef.get()

            // A missing screen or an empty list returns early, leaving prefsLoaded unchanged.
            if (preferenceScreen == null || list == null || list.isEmpty()
            ) {
                return
            }

            var i = 0
            while (i < list.size) {
                val permState: Int = list[i]!!.getPermState()
                // After the first pass rows are matched by position, so preference i must still be
                // the row for perm i. An empty screen stops the update.
                if ( prefsLoaded) {
                    if (preferenceScreen.getPreferenceCount() <= 0) {
                        return
                    }
                    val preference: Preference = preferenceScreen.getPreference(i)
                    if (preference is TextPreference) {
                        val context = preference.getContext()
                        // States 2 and 0 show the granted text, and any other state, including -1,
                        // shows the not-granted text.
                        preference.setText(
                            context.getString(
                                if (permState == 2 || permState == 0)
                                    R.string.pa_setting_privacy_perm_granted
                                else
                                    R.string.pa_setting_privacy_perm_not_granted
                            )
                        )
                    }
                } else {
                    val screen = screenRef.get()
                    // On the first pass each perm gets a new row. Its order is set to i so that
                    // onPreferenceClick can map the row back to permList[i], and its key is the
                    // permission name.
                    if ( screen != null && i < permList.size
                    ) {
                        val perm: Perm = permList[i]
                        val textPreference =
                            TextPreference(screen.getContext())
                        val context2 = textPreference.getContext()
                        textPreference.setText(
                            context2.getString(
                                if (permState == 2 || permState == 0)
                                    R.string.pa_setting_privacy_perm_granted
                                else
                                    R.string.pa_setting_privacy_perm_not_granted
                            )
                        )
                        textPreference.setTitle(perm.getTitleId())
                        textPreference.setSummary(context2.getString(perm.getDescId()))
                        textPreference.setOnPreferenceClickListener(this)
                        if (i != textPreference.getOrder()) {
                            textPreference.setOrder(i)
                        }
                        textPreference.setKey(perm.getPermName())
                        screen.addPreference(textPreference)
                    }
                }
                i++
            }

            // Set after the first full pass, so every later result takes the update path.
            prefsLoaded = true
        }

        override fun onPreferenceClick(preference: Preference): Boolean {
            val context = preference.getContext()

            // Without query support, or for a row that is not a TextPreference, the system
            // permission manager opens instead.
            if ( !supportQueryState!! ||
                preference !is TextPreference
            ) {
                PrivacyUtil.openPermissionManager(context)
                return false
            }

            val order = preference.getOrder()

            // Depends on the order set in accept matching the perm's index in permList.
            val permission: Perm = permList[order]
            val permName = permission.getPermName()
            if ("com.android.permission.GET_INSTALLED_APPS" == permName) {
                CommonTracker.trackClickEvent(context, "权限管理与使用说明_读取应用列表")
            } else {
                Log.e("PermManageFrag", "Perm not found")
            }

            // State 1 requests the permission with request code 0 when the row's context is a
            // FragmentActivity, and any other state opens the permission manager. Every path
            // returns false.
            if (permission.getPermState() == 1) {
                val permissionName = permission.getPermName()
                val descId = permission.getDescId()

                if (context is FragmentActivity) {
                    context.requestPermissions(
                        arrayOf(permissionName),
                        0
                    )
                    return false
                }
                Log.e("PermManageFrag", "context is not FragmentActivity !")
            } else {
                PrivacyUtil.openPermissionManager(context)
            }
            return false
        }
    }
}
