/*
 * Handles a click on a store card. It casts both arguments, sends a click analytics event with the
 * category and the card's app and widget fields, and then opens BackScreenDetailActivity from the
 * fragment with the card's data as intent extras.
 */
package backscreen.store.handlers

import android.content.Intent
import app.callback.ItemClickCallback
import app.track2.AnalyticsTracker
import com.miui.personalassistant.backscreen.detail.view.BackScreenDetailActivity
import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem
import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment

/**
 * Handles card clicks - navigates to detail page
 */
class CardClickHandler(
    private val fragment: BackScreenStoreFragment
) : ItemClickCallback {

    override fun invoke(cardItem: Any?, categoryName: Any?) {
        // A null value or any other type makes this cast throw, before anything is tracked.
        val item = cardItem as BackScreenCardItem
        // categoryName is the category name; anything else throws ClassCastException.
        val category = categoryName as String

        // Track click
        val params = mapOf(
            "app_source" to "传统应用",
            "app_category" to category,
            "app_name" to (item.appName ?: ""),
            "app_widget_id" to (item.resourceId ?: ""),
            "app_widget_name" to (item.appName ?: "")
        )
        AnalyticsTracker.trackClick("603.42.1.1.53188", params)

        // Launch detail activity
        val intent = Intent(fragment.viewModel.getApplication<android.app.Application>(), BackScreenDetailActivity::class.java).apply {
            putExtra("extra_entry_source", "source_store")
            // Card fields are put into the intent as they are, so null values reach the detail
            // page as null extras.
            putExtra("extra_resource_id", item.resourceId)
            putExtra("extra_rearscreen_path", item.rearscreenPath)
            putExtra("extra_app_name_map", item.appNameMapJson)
            putExtra("extra_description_map", item.descriptionMapJson)
            putExtra("extra_preview_light", item.previewLightPath)
            putExtra("extra_preview_dark", item.previewDarkPath)
            putExtra("extra_app_icon", item.appIcon)
            putExtra("extra_package_name", item.packageName)
            putExtra("extra_is_preset", item.isPreset)
            putExtra("extra_bind_app_version", item.bindAppVersion)
            putExtra("extra_app_category", category)
        }

        fragment.startActivity(intent)
    }
}
