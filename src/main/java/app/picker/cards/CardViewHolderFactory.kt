/*
 * Maps an integer view type to a RecyclerItemHolder by inflating the matching layout and wrapping
 * it in the holder class for that type. CardAdapter, CompactCardAdapter and CardViewHolderCreator
 * all call into this one when block, so it is where view types are tied to layouts and holders.
 * Most branches inflate against parent without attaching. Only types 8 and 9 read isCompactCard.
 * Any type not listed falls through to a blank holder instead of failing.
 */
package app.picker.cards

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import app.picker.card2.AppGroupCardHolder
import app.picker.card2.AppListTitleHolder
import app.picker.card2.BannerGroupCardHolder
import app.picker.card2.BigBannerViewHolder
import app.picker.card2.BigWidgetCardHolder
import app.picker.card2.BlankCardHolder
import app.picker.card2.DiamondGridCardHolder
import app.picker.card2.DividerCardHolder
import app.picker.card2.DoubleColumnCardHolder
import app.picker.card2.DualGridCardHolder
import app.picker.card2.Grid123CardHolder
import app.picker.card2.Grid12CardHolder
import app.picker.card2.Grid124CardHolder
import app.picker.card2.Grid132CardHolder
import app.picker.card2.Grid142CardHolder
import app.picker.card2.GridWidgetViewHolder
import app.picker.card2.HorizontalScrollCardHolder
import app.picker.card2.HugeWidgetCardHolder
import app.picker.card2.ImageCardHolder
import app.picker.card2.MoreCardHolder
import app.picker.card2.QuickFunctionCard
import app.picker.card2.SearchAppCardHolder
import app.picker.card2.SearchAppCardHolder2
import app.picker.card2.SearchFilterViewHolder
import app.picker.card2.SearchHeaderCardHolder
import app.picker.card2.SearchSuitCardHolder
import app.picker.card2.SearchSuitCardHolder2
import app.picker.card2.ServiceDirectCardHolder
import app.picker.card2.SingleGridCardHolder
import app.picker.card2.SmallBannerCardHolder
import app.picker.card2.SmallWidgetViewHolder
import app.picker.card2.SuitCardHolder
import app.picker.card2.TextCardHolder
import app.picker.card2.TitleWithGuideCardHolder
import app.picker.card3.RecyclerItemHolder
import com.miui.personalassistant.R
import picker.singlecolumn.SingleColumnWidgetCard

/**
 * Holds no state, so every caller shares it without setup.
 */
object CardViewHolderFactory {

    /**
     * Factory method to create view holder by view type.
     * @param inflater The layout inflater.
     * @param parent The parent view.
     * @param viewType The view type.
     * @param isCompactCard Inflate the widget card layouts without the parent view.
     * @return Card view holder.
     */
    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int, isCompactCard: Boolean): RecyclerItemHolder {
        // Some holder classes serve more than one type with a different layout or flag, so the
        // view type, not the holder class, decides what gets inflated.
        return when (viewType) {
            3 -> AppGroupCardHolder(inflater.inflate(R.layout.pa_picker_card_app_group, parent, false))
            // With isCompactCard true, the 4x widget layout is inflated with a null root, so
            // Android ignores the layout_* attributes on its top view and creates no parent-based
            // layout params; CompactCardAdapter takes this path for type 8, while CardAdapter
            // never does.
            8 -> {
                val view = if (isCompactCard) {
                    inflater.inflate(R.layout.pa_picker_card_widget_4x, null, false)
                } else {
                    inflater.inflate(R.layout.pa_picker_card_widget_4x, parent, false)
                }
                BigWidgetCardHolder(view)
            }
            // Uses the same compact switch as type 8, here for the 2x widget layout;
            // CompactCardAdapter passes true for it too because 9 is not 4.
            9 -> {
                val view = if (isCompactCard) {
                    inflater.inflate(R.layout.pa_picker_card_widget_2x, null, false)
                } else {
                    inflater.inflate(R.layout.pa_picker_card_widget_2x, parent, false)
                }
                SmallWidgetViewHolder(view)
            }
            // originStyle is set to -1 inside apply before the holder is returned, so callers
            // receive it already set.
            33 -> SingleColumnWidgetCard(inflater.inflate(R.layout.pa_picker_card_single_column, parent,false)).apply {
                originStyle = -1
            }
            102 -> DoubleColumnCardHolder(inflater.inflate(R.layout.pa_picker_card_virtual_double, parent,false))
            19 -> HugeWidgetCardHolder(inflater.inflate(R.layout.pa_picker_card_huge_widget, parent,false))
            11 -> SingleGridCardHolder(inflater.inflate(R.layout.pa_picker_card_grid_n1, parent,false))
            12 -> Grid12CardHolder(inflater.inflate(R.layout.pa_picker_card_grid_n12, parent,false))
            13 -> DualGridCardHolder(inflater.inflate(R.layout.pa_picker_card_grid_n21, parent,false))
            14 -> Grid123CardHolder(inflater.inflate(R.layout.pa_picker_card_grid_n123, parent,false))
            15 -> Grid132CardHolder(inflater.inflate(R.layout.pa_picker_card_grid_n132, parent,false))
            16 -> Grid124CardHolder(inflater.inflate(R.layout.pa_picker_card_grid_n124, parent,false))
            17 -> Grid142CardHolder(inflater.inflate(R.layout.pa_picker_card_grid_n142, parent,false))
            18 -> GridWidgetViewHolder(inflater.inflate(R.layout.pa_picker_card_grid_n1234, parent,false))
            // Types 27 and 28 both yield ImageCardHolder and differ only in the layout inflated.
            27 -> ImageCardHolder(inflater.inflate(R.layout.pa_picker_card_header_image, parent,false))
            28 -> ImageCardHolder(inflater.inflate(R.layout.pa_picker_card_image, parent,false))
            29 -> TextCardHolder(inflater.inflate(R.layout.pa_picker_card_text, parent,false))
            30 -> SuitCardHolder(inflater.inflate(R.layout.pa_picker_card_suit, parent,false))
            2 -> BigBannerViewHolder(inflater.inflate(R.layout.pa_picker_card_big_banner, parent,false))
            5 -> SmallBannerCardHolder(inflater.inflate(R.layout.pa_picker_card_small_banner, parent,false))
            1002 -> TitleWithGuideCardHolder(inflater.inflate(R.layout.pa_picker_card_title_with_guide, parent, false))
            4 -> HorizontalScrollCardHolder(inflater.inflate(R.layout.pa_picker_card_operation, parent, false))
            32 -> BannerGroupCardHolder(inflater.inflate(R.layout.pa_picker_card_banner_group, parent, false))
            103 -> MoreCardHolder(inflater.inflate(R.layout.pa_picker_search_card_more, parent, false))
            22 -> SearchHeaderCardHolder(inflater.inflate(R.layout.pa_picker_card_search_header, parent, false))
            // Types 25 and 26 share the large-screen app-or-suit layout and differ in holder
            // class; types 20 and 21 below do the same with the regular layout.
            25 -> SearchAppCardHolder(inflater.inflate(R.layout.pa_picker_search_card_app_or_suit_large_screen, parent, false))
            26 -> SearchSuitCardHolder(inflater.inflate(R.layout.pa_picker_search_card_app_or_suit_large_screen, parent, false))
            // Types 23 and 35 both build DividerCardHolder from different layouts, passing false
            // or true as the second argument.
            23 -> DividerCardHolder(inflater.inflate(R.layout.pa_picker_card_search_divider, parent, false), false)
            35 -> DividerCardHolder(inflater.inflate(R.layout.pa_picker_app_list_divider, parent, false), true)
            34 -> AppListTitleHolder(inflater.inflate(R.layout.pa_picker_card_app_list_title, parent, false))
            20 -> SearchAppCardHolder2(inflater.inflate(R.layout.pa_picker_search_card_app_or_suit, parent, false))
            21 -> SearchSuitCardHolder2(inflater.inflate(R.layout.pa_picker_search_card_app_or_suit, parent, false))
            36 -> DiamondGridCardHolder(inflater.inflate(R.layout.pa_picker_card_diamond_grid, parent,false))
            37 -> ServiceDirectCardHolder(inflater.inflate(R.layout.pa_picker_card_service_direct, parent,false))
            38 -> QuickFunctionCard(inflater.inflate(R.layout.pa_picker_card_quick_function, parent,false))
            24 -> SearchFilterViewHolder(inflater.inflate(R.layout.pa_picker_card_search_filter, parent,false))
            else -> {
                Log.w("CardViewHolderFactory", "createViewHolderByViewType: Unsupported view holder type #$viewType from factory")
                return BlankCardHolder(inflater.inflate(R.layout.pa_picker_item_blank, parent, false))
            }
        }
    }

}
