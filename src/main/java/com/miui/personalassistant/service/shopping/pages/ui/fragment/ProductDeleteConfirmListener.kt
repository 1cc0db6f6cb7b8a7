/*
 * Confirms deletion of the products selected in multi-choice mode. With network access, it
 * resolves the selected positions to products and their sku ids, queues the delete on
 * `TaskScheduler` and leaves multi-choice mode. Offline, it only shows a failure toast and keeps
 * the selection.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment

import android.content.DialogInterface
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.model.bean.Product
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import app.task2.TaskScheduler
import shopping2.ShoppingViewModel

class ProductDeleteConfirmListener(
    private val fragment: ShoppingProductFragment,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (NetworkUtils.isNetworkAvailableByCm(fragment.activity)) {
            val viewModel = fragment.viewModel
            // Each selected position indexes `productList` and must hold a `Product`, or the cast
            // throws.
            val pos = viewModel.selectedPositions
            val skuIds = ArrayList<String>().apply {
                pos.forEach {
                    add(
                        (viewModel.productList[it] as Product).skuId
                    )
                }
            }
            val products = ArrayList<Product>().apply {
                pos.forEach {
                    add(viewModel.productList[it] as Product)
                }
            }
            // Both lists are filled before the task is queued and before `exitMulChoiceMode` runs.
            TaskScheduler.execute {
                ShoppingViewModel.deleteProducts(viewModel, skuIds, products)
            }

            // Runs at once and does not wait for the background delete to finish.
            fragment.exitMulChoiceMode()
        } else {
            ToastUtils.showToast(
                fragment.activity,
                fragment.getString(R.string.pa_shopping_page_product_delete_error)
            )
        }
    }

}
