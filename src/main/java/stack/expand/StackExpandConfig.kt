/*
 * Builds the edge and scroll settings for the expanded stack from a device form factor and display
 * mode. Factory.sizeGroupOf sorts the pair into one of four size groups. Factory.create then reads
 * that group's dimension resources into top and bottom FadeEdgeConfig values and pairs them with
 * fixed GalleryScrollConfig numbers. MediumConfig reads its own resources, while the other
 * subclasses forward what they are given.
 */
package stack.expand

import android.content.res.Resources
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.stack.config.SizeGroup

abstract class StackExpandConfig @JvmOverloads constructor(
    val topEdge: FadeEdgeConfig,
    val bottomEdge: FadeEdgeConfig,
    val scrollConfig: GalleryScrollConfig,
    val factor: Float = 1.0f,
) {

    object Factory {
        @JvmStatic
        fun create(
            resources: Resources,
            formFactor: Int,
            displayMode: Int
        ): StackExpandConfig {
            return when (sizeGroupOf(formFactor, displayMode)) {
                // In every group only the top edge reads a layout offset, and the bottom edge's is
                // 0. SMALL, MEDIUM and LARGE share the scroll values 0.55, 1500 and 1.0.
                SizeGroup.SMALL -> SmallConfig(
                    FadeEdgeConfig(
                        padding = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_padding_small),
                        maxScrollOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_max_scroll_offset_small),
                        layoutOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_layout_offset_small)
                    ),
                    FadeEdgeConfig(
                        padding = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_bottom_padding_small),
                        maxScrollOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_bottom_max_scroll_offset_small),
                        layoutOffset = 0
                    ),
                    GalleryScrollConfig(
                        depthScaleMin = 0.55f,
                        depthScaleDecayZ = 1500f,
                        rubberBandFactor = 1.0f
                    ),
                )

                // MEDIUM reads its edge dimens inside MediumConfig instead of here.
                SizeGroup.MEDIUM -> MediumConfig(resources)
                SizeGroup.LARGE -> LargeConfig(
                    FadeEdgeConfig(
                        padding = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_padding_large),
                        maxScrollOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_max_scroll_offset_large),
                        layoutOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_layout_offset_large)
                    ),
                    FadeEdgeConfig(
                        padding = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_bottom_padding_large),
                        maxScrollOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_bottom_max_scroll_offset_large),
                        layoutOffset = 0
                    ),
                    GalleryScrollConfig(
                        depthScaleMin = 0.55f,
                        depthScaleDecayZ = 1500f,
                        rubberBandFactor = 1.0f
                    ),
                )

                // Within create, XLARGE is the only group with other scroll values (0.65, 1400,
                // 0.6) and a non-default factor of 0.756.
                SizeGroup.XLARGE -> XLargeConfig(
                    FadeEdgeConfig(
                        padding = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_padding_xlarge),
                        maxScrollOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_max_scroll_offset_xlarge),
                        layoutOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_layout_offset_xlarge)

                    ),
                    FadeEdgeConfig(
                        padding = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_bottom_padding_xlarge),
                        maxScrollOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_bottom_max_scroll_offset_xlarge),
                        layoutOffset = 0
                    ),
                    GalleryScrollConfig(
                        depthScaleMin = 0.65f,
                        depthScaleDecayZ = 1400f,
                        rubberBandFactor = 0.6f
                    ),
                    0.756f,
                )
            }
        }

        // Maps the raw form factor / display mode pair onto a size group.
        @JvmStatic
        fun sizeGroupOf(
            formFactor: Int,
            displayMode: Int
        ): SizeGroup {
            // displayMode 1 gives SMALL and 2 gives MEDIUM, but only when formFactor is at most 2
            // or exactly 4. For example, formFactor 3 with displayMode 1 matches no flag and falls
            // through to XLARGE.
            val small = formFactor <= 2 && displayMode == 1
                    || formFactor == 4 && displayMode == 1
            val medium = formFactor <= 2 && displayMode == 2
                    || formFactor == 4 && displayMode == 2
            // This needs formFactor exactly 2, so formFactor 1 with displayMode 3 becomes XLARGE.
            val large = formFactor == 2 && displayMode == 3
            // Each flag needs a different displayMode, so at most one is true and the check order
            // does not change the result. Any unmatched pair, including unknown displayMode
            // values, yields XLARGE.
            return when {
                small -> SizeGroup.SMALL
                medium -> SizeGroup.MEDIUM
                large -> SizeGroup.LARGE
                else -> SizeGroup.XLARGE
            }
        }
    }

    /**
     * Reads the medium-suffixed top and bottom dimens itself, with the same scroll values as SMALL
     * and LARGE and the default factor.
     */
    class MediumConfig(
        resources: Resources,
    ) : StackExpandConfig(
        FadeEdgeConfig(
            padding = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_padding_medium),
            maxScrollOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_max_scroll_offset_medium),
            layoutOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_top_layout_offset_medium)
        ),
        FadeEdgeConfig(
            padding = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_bottom_padding_medium),
            maxScrollOffset = resources.getDimensionPixelSize(R.dimen.pa_stack_expand_bottom_max_scroll_offset_medium),
            layoutOffset = 0
        ),
        GalleryScrollConfig(
            depthScaleMin = 0.55f,
            depthScaleDecayZ = 1500f,
            rubberBandFactor = 1.0f
        ),
    )

    /**
     * Forwards its values and keeps the default factor 1.0, as SmallConfig does.
     */
    class LargeConfig(
        topEdge: FadeEdgeConfig,
        bottomEdge: FadeEdgeConfig,
        scrollConfig: GalleryScrollConfig,
    ) : StackExpandConfig(topEdge, bottomEdge, scrollConfig)

    class XLargeConfig(
        topEdge: FadeEdgeConfig,
        bottomEdge: FadeEdgeConfig,
        scrollConfig: GalleryScrollConfig,
        factor: Float,
    ) : StackExpandConfig(topEdge, bottomEdge, scrollConfig, factor)

    class SmallConfig(
        topEdge: FadeEdgeConfig,
        bottomEdge: FadeEdgeConfig,
        scrollConfig: GalleryScrollConfig,
    ) : StackExpandConfig(topEdge, bottomEdge, scrollConfig)

    /**
     * create never returns this, so a caller supplies every edge, scroll and factor value
     * directly.
     */
    class CustomConfig(
        topEdge: FadeEdgeConfig,
        bottomEdge: FadeEdgeConfig,
        scrollConfig: GalleryScrollConfig,
        factor: Float,
    ) : StackExpandConfig(
        topEdge, bottomEdge, scrollConfig, factor
    )
}
