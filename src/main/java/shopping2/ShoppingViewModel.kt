/*
 * Holds the shopping page state: channels, the loaded products, the items shown and the paging
 * cursor. The companion functions make blocking ShoppingRepository calls and report to the view
 * through postToView with an integer code and a payload. Because they block and write the view
 * model's fields and lists directly, they run on TaskExecutor rather than the main thread.
 * Products are paged by pageIndex: a refresh replaces the list and a load-more appends. A channel
 * toggle only takes effect locally once the server's response shows the requested state.
 */
package shopping2

import android.app.Application
import android.content.Context
import android.util.Log
import app.shopping.repository.ShoppingRepository
import executor.TaskExecutor
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.core.view.ItemDispatchRunnable
import com.miui.personalassistant.service.shopping.model.bean.DeleteProductsResult
import com.miui.personalassistant.service.shopping.model.bean.Product
import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingBaseItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingChannelUpdateRequestParams
import com.miui.personalassistant.service.shopping.model.bean.ShoppingDeleteProductRequestParams
import com.miui.personalassistant.service.shopping.model.bean.ShoppingProducts
import com.miui.personalassistant.utils.ToastUtils

class ShoppingViewModel(application: Application) :
    BasicViewModel(application) {

    @JvmField
    var channels: List<ShoppingBaseItem>
    @JvmField
    val selectedIds: LinkedHashSet<Int>
    @JvmField
    var searchKeyword: String
    @JvmField
    var sourceId: Int
    @JvmField
    var pageTitle: String
    /**
     * Next page to request. It starts at 1, and loadProducts advances it and never resets it on a
     * refresh.
     */
    @JvmField
    var pageIndex: Int
    /**
     * Copied from each non-empty page response.
     */
    @JvmField
    var hasNext: Boolean
    /**
     * Replaced by the limit returned from a successful product delete.
     */
    @JvmField
    var productLimit: Int
    /**
     * Starts false, so the loading signal in loadShoppingItems is posted only after something sets
     * it true.
     */
    @JvmField
    var firstLoad: Boolean
    @JvmField
    val products: ArrayList<Product>
    @JvmField
    var loadedCount: Int
    /**
     * Entries shown by the page; updateShoppingChannels and ReportClickTask index it by the view's
     * position.
     */
    @JvmField
    val items: ArrayList<ShoppingBaseItem>

    init {
        channels = emptyList()
        selectedIds = LinkedHashSet()
        searchKeyword = ""
        sourceId = -1
        pageTitle = ""
        pageIndex = 1
        hasNext = true
        productLimit = 500
        firstLoad = false
        products = ArrayList<Product>()
        loadedCount = 0
        items = ArrayList<ShoppingBaseItem>()
    }

    override fun onDestroy() {
        postToView(99, null)
    }

    /**
     * When firstLoad is set, this posts code 2 with true once before the background load; product
     * results arrive later under the same code with a PageState2.
     */
    fun loadShoppingItems(bNext: Boolean) {
        if (firstLoad) {
            postToView(2, true)
            firstLoad = false
        }
        TaskExecutor.execute(Runnable { loadProducts(bNext, this@ShoppingViewModel) })
    }

    companion object {

        @JvmStatic
        fun loadProducts(bNext: Boolean, viewModel: ShoppingViewModel) {
            // The !! throws if the base class holds no context, and every companion function
            // shares this requirement.
            val mContext: Context = viewModel.mContext!!
            val shoppingRepository = ShoppingRepository.getInstance(mContext)
            var productsResult: ShoppingProducts? = null
            // Load-more asks once for the current pageIndex.
            if (bNext) {
                productsResult = shoppingRepository.getShoppingProducts(
                    2, viewModel.pageIndex
                )
            } else {
                // A refresh skips ahead over up to five empty pages.
                for (n in 0..4) {
                    productsResult = shoppingRepository.getShoppingProducts(
                        2, viewModel.pageIndex
                    )
                    if (productsResult?.products.isNullOrEmpty()) {
                        // Example: starting at page 1 with pages 1 and 2 empty, the loop breaks at
                        // page 3, and pageIndex ends at 4 after the increment below. Five empty
                        // pages leave it 5 higher and post EmptyRefresh.
                        viewModel.pageIndex++
                    } else {
                        break
                    }
                }
            }
            if (!productsResult?.products.isNullOrEmpty()) {
                // A refresh replaces the list, and a load-more appends to it.
                if (!bNext) {
                    viewModel.products.clear()
                }
                viewModel.products.addAll(productsResult!!.products)
                viewModel.hasNext = productsResult.hasNext
                viewModel.pageIndex++
                if (!bNext) {
                    viewModel.postToView(
                        2,
                        PageState2.Refreshed
                    )
                } else {
                    viewModel.postToView(
                        2,
                        PageState2.LoadedMore
                    )
                }
            } else if (!bNext) {
                viewModel.postToView(
                    2,
                    PageState2.EmptyRefresh
                )
            } else {
                viewModel.postToView(
                    2,
                    PageState2.EmptyLoadMore
                )
            }
        }

        @JvmStatic
        fun fetchChannels(viewModel: ShoppingViewModel) {
            val mContext = viewModel.mContext!!
            var shoppingApps: List<ShoppingBaseItem>?
            val shoppingRepository = ShoppingRepository.getInstance(mContext)
            shoppingApps = try {
                val jsonObject = JsonObject()
                // execute() blocks, so this must run off the main thread.
                val body = shoppingRepository.api.getChannels(jsonObject).execute()
                if (body.isSuccessful) {
                    // A null body makes fromJson return null. That counts as failure, like a
                    // non-success response, an exception, or a body that is not a JsonArray, where
                    // the cast throws and is caught.
                    Gson().fromJson<List<ShoppingBaseItem>>(
                        body.body() as JsonArray?, ShoppingRepository.appItemListType
                    )
                } else {
                    null
                }
            } catch (e: java.lang.Exception) {
                Log.e(
                    "ShoppingRepository",
                    "getShoppingChannels: error !",
                    e
                )
                null
            }
            // On success the channel list is replaced and code 7 is posted; the early return skips
            // the failure post of code 4.
            shoppingApps?.run {
                "loadShoppingItems channels success， items = $shoppingApps".run {
                    Log.i("ShoppingViewModel", this)
                }
                viewModel.channels = this
                viewModel.postToView(7, true)
                return
            }
            viewModel.postToView(4, false)
        }

        @JvmStatic
        fun deleteShoppingProducts(
            viewModel: ShoppingViewModel,
            list: ArrayList<Any>,
            deletedProducts: ArrayList<Product>
        ) {
            val mContext: Context = viewModel.mContext!!
            val shoppingRepository = ShoppingRepository.getInstance(mContext)
            // -1 marks failure from either a non-success response or an exception, and a limit of
            // -1 from the server is treated the same way.
            val limit = try {
                shoppingRepository.api
                    .deleteProduct(
                        ShoppingDeleteProductRequestParams(
                            ShoppingDeleteProductRequestParams.Info(list as List<String>)
                        )
                    ).execute().run {
                        if (isSuccessful) {
                            Gson().fromJson(
                                body() as JsonObject?,
                                DeleteProductsResult::class.java
                            ).limit
                        } else {
                            -1
                        }
                    }
            } catch (e: Exception) {
                Log.e("ShoppingRepository", "deleteShoppingProducts: error !", e)
                -1
            }
            if (limit != -1) {
                viewModel.productLimit = limit
                // On success, the deleted products leave the local list by equals, an
                // ItemDispatchRunnable is queued for them, and code 3 is posted.
                viewModel.products.removeAll(deletedProducts)
                TaskExecutor.execute(ItemDispatchRunnable(1, viewModel, deletedProducts))
                viewModel.postToView(3, null)
                return
            }
            // Any failure shows an error toast and posts nothing.
            viewModel.mContext!!.run {
                ToastUtils.showToastText(
                    this,
                    getString(R.string.pa_shopping_page_product_delete_error)
                )
            }
        }

        @JvmStatic
        fun updateShoppingChannels(
            viewModel: ShoppingViewModel,
            selectedIds: ArrayList<Any>,
            bEnable: Boolean,
            position: Int
        ) {
            val mContext: Context = viewModel.mContext!!
            val shoppingRepository = ShoppingRepository.getInstance(mContext)
            // Stays false on a non-success response, an exception, or a response entry that does
            // not match the requested state.
            var bSucceed = false
            try {
                val body = shoppingRepository.api
                    .updateChannel(
                        ShoppingChannelUpdateRequestParams(
                            ShoppingChannelUpdateRequestParams.Info(
                                selectedIds as List<ShoppingChannelUpdateRequestParams.ChannelPatch>
                            )
                        )
                    ).execute()
                if (body.isSuccessful) {
                    // The response list is indexed one below items, so position 3 in items is
                    // checked against response entry 2. If that entry is not a ShoppingAppItem,
                    // the cast throws and the catch leaves bSucceed false.
                    val updatedChannels = Gson().fromJson<List<ShoppingBaseItem>>(
                        body.body() as JsonArray?, ShoppingRepository.appItemListType
                    )
                    "updated channels = $updatedChannels".run {
                        Log.i(
                            "ShoppingRepository",
                            this
                        )
                    }
                    // The update only counts if the server reports the requested state.
                    bSucceed = (updatedChannels[position - 1] as ShoppingAppItem).enable == bEnable
                }

            } catch (e: java.lang.Exception) {
                Log.e(
                    "ShoppingRepository",
                    "updateShoppingChannels: error !",
                    e
                )
            }
            if (bSucceed) {
                // Only a ShoppingAppItem at items[position] is updated, reported through
                // ReportClickTask and answered with code 5 true; any other entry posts nothing.
                viewModel.items[position].run {
                    if (this is ShoppingAppItem) {
                        enable = bEnable
                        TaskExecutor.execute(ReportClickTask(viewModel, position))
                        viewModel.postToView(5, true)
                    }
                }
            } else {
                viewModel.postToView(5, false)
            }
        }
    }
}
