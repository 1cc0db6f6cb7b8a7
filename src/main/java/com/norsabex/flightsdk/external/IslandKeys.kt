/*
 * Holds the key strings and two integer type values used for island data as compile-time
 * constants. Because each is a const, its value is inlined into every caller at compile time, so
 * changing one means recompiling all code that uses it. Most keys are short camelCase strings,
 * while EXPAND_VIEW_KEY is a dotted string and the two image keys use underscores.
 */
package com.norsabex.flightsdk.external

object IslandKeys {

    const val PARAM_ISLAND: String = "param_island"
    const val ISLAND_PROPERTY: String = "islandProperty"
    /**
     * The two big-island type values are plain integers, not key strings.
     */
    const val BIG_ISLAND_TYPE_FIRST: Int = 1
    const val BIG_ISLAND_TYPE_SECOND: Int = 2
    const val BIG_ISLAND_IMG_KEY: String = "island_pic"
    const val SMALL_ISLAND_IMG_KEY: String = "island_pic_small"
    const val BIG_ISLAND_AREA: String = "bigIslandArea"
    const val SMALL_ISLAND_AREA: String = "smallIslandArea"
    const val IMAGE_TEXT_INFO_LEFT: String = "imageTextInfoLeft"
    const val IMAGE_TEXT_INFO_RIGHT: String = "imageTextInfoRight"
    const val TEXT_INFO: String = "textInfo"
    const val PIC_INFO: String = "picInfo"
    const val TITLE: String = "title"
    const val CONTENT: String = "content"
    const val ISLAND_TIMEOUT: String = "islandTimeout"
    const val ISLAND_TYPE: String = "type"
    const val FRONT_TITLE: String = "frontTitle"
    const val PIC: String = "pic"
    const val EXPAND_VIEW_KEY: String = "miui.focus.rv.island.expand"
    const val TURN_ANIM: String = "turnAnim"
    const val SHARE_DATA: String = "shareData"
    const val HIGHLIGHT_COLOR: String = "highlightColor"
    const val NARROW_FONT: String = "narrowFont"
    const val EFFECT_COLOR: String = "effectColor"
    const val EFFECT_SRC: String = "effectSrc"
    const val SHOW_HIGHLIGHT_COLOR: String = "showHighlightColor"
}
