/*
 * Handles two click actions chosen by `action`. With 0, `target` is a `ShoppingProductFragment`
 * and the click opens a delete confirmation dialog; its OK button hands off to
 * `ProductDeleteConfirmListener`. With any other value, `target` is a `PermissionGrantHost` and
 * the click requests the installed-apps permission through `PermissionManager`. If `target` has
 * the wrong type, the cast throws `ClassCastException`.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment

import android.util.Log
import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.NoOpClickListener
import app.permission.PermissionManager
import view.include.PermissionGrantHost
import miuix.appcompat.app.AlertDialog

class ShoppingActionClickListener(
    private val target: Any,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val pf = target as ShoppingProductFragment

                // The dialog is built only while the fragment has an activity; a detached fragment
                // ignores the click.
                pf.activity?.let { context ->
                    val builder: AlertDialog.Builder = AlertDialog.Builder(
                        context,
                        R.style.AlertDialog_Theme_DayNight
                    )

                    builder.setTitle(R.string.pa_shopping_page_product_delete_bar_desc)

                    // The selection count both picks the plural form and is formatted into it, so
                    // 3 selected products select the plural for 3 and substitute 3.
                    builder.setMessage(
                        context.resources
                            ?.getQuantityString(
                                R.plurals.pa_shopping_page_product_delete_dialog_message,
                                pf.viewModel.selectedPositions.size
                            )
                            ?.let { String.format(it, pf.viewModel.selectedPositions.size) }
                    )

                    builder.setPositiveButton(android.R.string.ok, ProductDeleteConfirmListener(pf))
                    builder.setNegativeButton(android.R.string.cancel, NoOpClickListener())
                    builder.show()
                }
            }

            else -> {
                val ph = (target as PermissionGrantHost)
                // Without an application context the request is skipped and only a warning is
                // logged.
                if (ph.hostContext?.applicationContext == null) {
                    Log.w(
                        "PermissionGrantViewHost",
                        "toRequestPermissionForGetInstalledApps cancel: appContext == null"
                    )
                } else {
                    // The callback is created on the first request and kept on the host, so later
                    // clicks reuse the same instance.
                    if (ph.permissionCallback == null) {
                        ph.permissionCallback = PermissionGrantHost.PermissionCallback(ph)
                    }
                    // Any exception from building or sending the request is logged and not
                    // rethrown.
                    try {
                        val appContext = ph.hostContext?.applicationContext!!
                        val permissions = arrayOf("com.android.permission.GET_INSTALLED_APPS")
                        val descriptionContext = ph.hostContext?.applicationContext!!
                        val descriptions = arrayOf(
                            descriptionContext.getString(R.string.pa_get_installed_app_permission_description)
                        )
                        PermissionManager.requestPermissions(
                            appContext,
                            permissions,
                            descriptions,
                            true,
                            ph.permissionCallback!!
                        )
                    } catch (e: Exception) {
                        Log.e("PermissionGrantViewHost", "toRequestPermissionForGetInstalledApps", e)
                    }
                }
            }
        }
    }
}
