/*
 * Maps an integer view type to a newly inflated card holder: each branch inflates one layout and
 * wraps it in a holder class. Every layout is inflated with the parent supplied but not attached,
 * so the root gets layout parameters from that parent while attaching is left to the caller. Only
 * widget types 8 and 9 drop the parent, and only when noAttach is set. Unknown types never throw:
 * they log a warning and fall back to a blank holder, so a missing mapping shows up as an empty
 * slot rather than a crash.
 */
package app.card.view

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.picker.card.AppGroupCardViewHolder
import app.picker.card.AppListTitleHolder
import app.picker.card.BannerGroupCardHolder
import app.picker.card.BigBannerViewHolder
import app.picker.card.BigWidgetCardHolder
import app.picker.card.BlankCardHolder
import app.picker.card.DiamondGridCardHolder
import app.picker.card.DividerCardHolder
import app.picker.card.DoubleColumnCardHolder
import app.picker.card.Grid11CardHolder
import app.picker.card.Grid12CardHolder
import app.picker.card.Grid123CardHolder
import app.picker.card.Grid124CardHolder
import app.picker.card.Grid132CardHolder
import app.picker.card.Grid142CardHolder
import app.picker.card.GridCardHolder
import app.picker.card.GridN21CardHolder
import app.picker.card.HorizontalScrollCardHolder
import app.picker.card.HugeWidgetCardViewHolder
import app.picker.card.ImageCardHolder
import app.picker.card.MoreCard
import app.picker.card.QuickFunctionCard
import app.picker.card.RegularWidgetCardHolder
import app.picker.card.SearchAppCardHolder
import app.picker.card.SearchAppFlowHolder
import app.picker.card.SearchFilterViewHolder
import app.picker.card.SearchHeaderCardHolder
import app.picker.card.SearchSuitCardHolder
import app.picker.card.SearchSuitFlowHolder
import app.picker.card.ServiceDirectCardHolder
import app.picker.card.SmallBannerCardHolder
import app.picker.card.SuitCardHolder
import app.picker.card.TextCardHolder
import app.picker.card.TitleGuideCardHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.AppLogger
import picker.singlecolumn.SingleColumnWidgetCard
import app.picker.card3.RecyclerItemHolder as BannerCardBinder

/**
 * Keeps no state; each call inflates a fresh view, so no holder or view is shared between calls.
 */
object CardViewHolderFactory {
    /**
     * Creates the view holder for the given view type. With [noAttach] the widget
     * layouts (types 8 and 9) are inflated without a parent.
     */
    fun createViewHolder(
        inflater: LayoutInflater, parent: ViewGroup, type: Int, noAttach: Boolean
    ): BannerCardBinder<*, *> {
        // Some types share a holder class or a layout. Types 20 and 21 share one layout with
        // different holders, and 25 and 26 do the same with the large-screen layout. Types 27 and
        // 28 both build ImageCardHolder from different layouts. Types 23 and 35 both build
        // DividerCardHolder with a differing flag.
        return when (type) {
            3 -> {
                AppGroupCardViewHolder(
                    inflater.inflate(R.layout.pa_picker_card_app_group, parent, false)
                )
            }

            102 -> {
                DoubleColumnCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_virtual_double, parent, false)
                )
            }

            // With noAttach true the layout is inflated with a null root, so the layout_
            // attributes on its root element are dropped and the view has no layout parameters
            // until it is added somewhere. With false the parent's parameters apply. Example: the
            // compact adapter requests type 8 with noAttach true and gets the parentless
            // inflation.
            8 -> {
                BigWidgetCardHolder(
                    if (noAttach) {
                        inflater.inflate(R.layout.pa_picker_card_widget_4x, null, false)
                    } else {
                        inflater.inflate(R.layout.pa_picker_card_widget_4x, parent, false)
                    }
                )
            }

            // Type 4 always inflates against the parent, whatever noAttach says.
            4 -> {
                HorizontalScrollCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_operation, parent, false)
                )
            }

            // Same noAttach split as type 8, using the 2x widget layout.
            9 -> {
                RegularWidgetCardHolder(
                    if (noAttach) {
                        inflater.inflate(R.layout.pa_picker_card_widget_2x, null, false)
                    } else {
                        inflater.inflate(R.layout.pa_picker_card_widget_2x, parent, false)
                    }
                )
            }

            // Type 2 builds BigBannerViewHolder here, while CardPickerAdapter registers
            // AppCardBinder under the same type number.
            2 -> {
                BigBannerViewHolder(
                    inflater.inflate(R.layout.pa_picker_card_big_banner, parent, false)
                )
            }

            5 -> {
                SmallBannerCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_small_banner, parent, false)
                )
            }

            19 -> {
                HugeWidgetCardViewHolder(
                    inflater.inflate(R.layout.pa_picker_card_huge_widget, parent, false)
                )
            }

            // Each grid type from 11 to 18 has its own layout, but 18 uses the general
            // GridCardHolder rather than a class named for its pattern.
            11 -> {
                Grid11CardHolder(inflater.inflate(R.layout.pa_picker_card_grid_n1, parent, false))
            }

            12 -> {
                Grid12CardHolder(inflater.inflate(R.layout.pa_picker_card_grid_n12, parent, false))
            }

            13 -> {
                GridN21CardHolder(
                    inflater.inflate(R.layout.pa_picker_card_grid_n21, parent, false)
                )
            }

            14 -> {
                Grid123CardHolder(
                    inflater.inflate(R.layout.pa_picker_card_grid_n123, parent, false)
                )
            }

            15 -> {
                Grid132CardHolder(
                    inflater.inflate(R.layout.pa_picker_card_grid_n132, parent, false)
                )
            }

            16 -> {
                Grid124CardHolder(
                    inflater.inflate(R.layout.pa_picker_card_grid_n124, parent, false)
                )
            }

            17 -> {
                Grid142CardHolder(
                    inflater.inflate(R.layout.pa_picker_card_grid_n142, parent, false)
                )
            }

            18 -> {
                GridCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_grid_n1234, parent, false)
                )
            }

            20 -> {
                SearchAppCardHolder(
                    inflater.inflate(R.layout.pa_picker_search_card_app_or_suit, parent, false)
                )
            }

            21 -> {
                SearchSuitCardHolder(
                    inflater.inflate(R.layout.pa_picker_search_card_app_or_suit, parent, false)
                )
            }

            25 -> {
                SearchAppFlowHolder(
                    inflater.inflate(
                        R.layout.pa_picker_search_card_app_or_suit_large_screen, parent, false
                    )
                )
            }

            26 -> {
                SearchSuitFlowHolder(
                    inflater.inflate(
                        R.layout.pa_picker_search_card_app_or_suit_large_screen, parent, false
                    )
                )
            }

            22 -> {
                SearchHeaderCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_search_header, parent, false)
                )
            }

            27 -> {
                ImageCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_header_image, parent, false)
                )
            }

            32 -> {
                BannerGroupCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_banner_group, parent, false)
                )
            }

            29 -> {
                TextCardHolder(inflater.inflate(R.layout.pa_picker_card_text, parent, false))
            }

            28 -> {
                ImageCardHolder(inflater.inflate(R.layout.pa_picker_card_image, parent, false))
            }

            // Only this branch configures the holder after creating it: originStyle is set to -1
            // before the holder is returned.
            33 -> {
                val view: View =
                    inflater.inflate(R.layout.pa_picker_card_single_column, parent, false)
                SingleColumnWidgetCard(view).apply {
                    originStyle = -1
                }
            }

            34 -> {
                AppListTitleHolder(
                    inflater.inflate(R.layout.pa_picker_card_app_list_title, parent, false)
                )
            }

            30 -> {
                SuitCardHolder(inflater.inflate(R.layout.pa_picker_card_suit, parent, false))
            }

            // The boolean passed to DividerCardHolder separates the search divider here (false)
            // from the app list divider of type 35 (true).
            23 -> {
                DividerCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_search_divider, parent, false), false
                )
            }

            35 -> {
                DividerCardHolder(
                    inflater.inflate(R.layout.pa_picker_app_list_divider, parent, false), true
                )
            }

            36 -> {
                DiamondGridCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_diamond_grid, parent, false)
                )
            }
            // Type 1002, like 102 and 103, lies far from the other numbers. The when matches exact
            // values, so gaps and branch order in the numbering have no effect.
            1002 -> {
                TitleGuideCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_title_with_guide, parent, false)
                )
            }

            24 -> {
                SearchFilterViewHolder(
                    inflater.inflate(R.layout.pa_picker_card_search_filter, parent, false)
                )
            }

            37 -> {
                ServiceDirectCardHolder(
                    inflater.inflate(R.layout.pa_picker_card_service_direct, parent, false)
                )
            }

            38 -> {
                QuickFunctionCard(
                    inflater.inflate(R.layout.pa_picker_card_quick_function, parent, false)
                )
            }

            103 -> {
                MoreCard(inflater.inflate(R.layout.pa_picker_search_card_more, parent, false))
            }

            // Type 39 reuses SearchAppCardHolder, the class of type 20, with the home app list
            // item layout.
            39 -> {
                SearchAppCardHolder(
                    inflater.inflate(R.layout.pa_picker_home_app_list_item, parent, false)
                )
            }

            else -> {
                val debugEnabled = AppLogger.hasDebugEnabled
                // The warning names the unmatched type. For example, a request for type 6 logs
                // "#6" and still returns a blank holder.
                Log.w(
                    "CardViewHolderFactory", "createViewHolderByViewType: Unsupported view holder type #$type from factory"
                )
                // BlankCardHolder is typed Any, Any, so it fits only the wildcard return type;
                // callers cast the result to their own item types.
                BlankCardHolder<Any, Any>(
                    inflater.inflate(R.layout.pa_picker_item_blank, parent, false)
                )
            }
        }
    }
}
