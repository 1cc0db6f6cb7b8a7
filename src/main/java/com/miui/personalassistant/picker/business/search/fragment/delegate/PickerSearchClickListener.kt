/*
 * Handles a dialog button click by switchField. 0 passes the click to the search center's
 * history-clear confirmation. 1 opens notification settings from a Context and dismisses the
 * dialog. 2 deletes the selected shopping products when the network is available. Any other value
 * cancels a JsResult. Each branch casts capturedTarget to its own type, so a target paired with
 * the wrong switchField throws ClassCastException.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate

import android.content.Context
import android.content.DialogInterface
import android.webkit.JsResult
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditItemTask
import com.miui.personalassistant.service.zalneza.common.util.createNotificationSettingsIntent
import com.miui.personalassistant.service.shopping.model.bean.Product
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingProductFragment
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.ToastUtils
import app.task2.TaskBase

/** Shared dialog click listener; [switchField] selects the behaviour applied to [capturedTarget]. */
class PickerSearchClickListener(val capturedTarget: Any?, val switchField: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val obj = capturedTarget
        when (switchField) {
            0 -> PickerSearchCenterDelegate.onHistoryClearConfirmed(obj as PickerSearchCenterDelegate, dialog, which)
            1 -> {
                val context = obj as Context
                val intent = createNotificationSettingsIntent()
                context.startActivity(intent)
                // Dismissal comes after startActivity, so if the launch throws, the dialog stays
                // open.
                dialog.dismiss()
            }
            2 -> {
                val shoppingProductFragment = obj as ShoppingProductFragment
                // When the network is unavailable, nothing is removed and only an error toast is
                // shown.
                if (NetworkUtils2.isNetworkAvailable(shoppingProductFragment.activity)) {
                    val shoppingViewModel = shoppingProductFragment.getShoppingViewModel()
                    val products = ArrayList<Product>()
                    val skuIds = ArrayList<String>()
                    for (id in shoppingViewModel.selectedIds) {
                        // Each selected id is used as an index into products, so it must be a
                        // Number within range; otherwise the cast or the lookup throws.
                        val product = shoppingViewModel.products[(id as Number).toInt()] as Product
                        skuIds.add(product.skuId)
                        products.add(product)
                    }
                    // The task gets the lists built above, in selectedIds order, with skuIds[i]
                    // taken from products[i].
                    TaskBase.execute(EditItemTask(shoppingViewModel, skuIds, products, 2))
                    shoppingProductFragment.exitMulChoiceMode()
                } else {
                    ToastUtils.showToastText(
                        shoppingProductFragment.activity,
                        shoppingProductFragment.getString(R.string.pa_shopping_page_product_delete_error)
                    )
                }
            }
            else -> (obj as JsResult).cancel()
        }
    }
}
