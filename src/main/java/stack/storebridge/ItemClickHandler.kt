/*
 * Reacts to a store item tap by reporting a click event with the item's category and names. It
 * then opens the detail activity with the item's fields copied into intent extras. A missing app
 * name or resource id is reported as an empty string in the tracking map, but the extras carry the
 * values as they are, null included.
 */
package stack.storebridge

import android.content.Intent
import com.miui.personalassistant.backscreen.detail.view.BackScreenDetailActivity
import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem
import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment
import kotlin.collections.mapOf
import app.track2.TrackReporter

/**
 * Handles a store item click: tracks navigation to the detail page and launches [BackScreenDetailActivity].
 */
class ItemClickHandler(
    private val fragment: BackScreenStoreFragment
) : Function2<BackScreenCardItem, String, Unit> {

    override fun invoke(item: BackScreenCardItem, categoryTitle: String) {
        TrackReporter.trackClick(
            "603.42.1.1.53188", mapOf(
                "app_source" to "\u4f20\u7edf\u5e94\u7528",
                "app_category" to categoryTitle,
                "app_name" to (item.appName ?: ""),
                "app_widget_id" to (item.resourceId ?: ""),
                "app_widget_name" to (item.appName ?: "")
            )
        )

        // The application context only supplies the package for the target component. The launch
        // itself goes through the fragment's startActivity.
        val intent = Intent(fragment.viewModel.getApplication(), BackScreenDetailActivity::class.java)
        intent.putExtra("extra_entry_source", "source_store")
        intent.putExtra("extra_resource_id", item.resourceId)
        intent.putExtra("extra_rearscreen_path", item.rearscreenPath)
        intent.putExtra("extra_app_name_map", item.appNameMapJson)
        intent.putExtra("extra_description_map", item.descriptionMapJson)
        intent.putExtra("extra_preview_light", item.previewLightPath)
        intent.putExtra("extra_preview_dark", item.previewDarkPath)
        intent.putExtra("extra_app_icon", item.appIcon)
        intent.putExtra("extra_package_name", item.packageName)
        intent.putExtra("extra_is_preset", item.isPreset)
        intent.putExtra("extra_bind_app_version", item.bindAppVersion)
        // The category title is also passed on, so the detail page receives the category the item
        // was listed under.
        intent.putExtra("extra_app_category", categoryTitle)
        fragment.startActivity(intent)
    }
}
