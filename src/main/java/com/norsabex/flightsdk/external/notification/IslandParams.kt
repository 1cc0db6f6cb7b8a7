/*
 * Builds the island layout description for a focus notification, merges it into the JSON already
 * stored under the custom focus-parameter key, and registers the two icons that layout refers to.
 * The JSON names pictures only by key (island_pic, island_pic_small), and the matching Icon
 * objects go into the miui.focus.pics Bundle under the same keys, so both sides must change
 * together. CustomNotificationParams overwrites that key, so it has to be applied before this
 * class or the island part is lost.
 */
package com.norsabex.flightsdk.external.notification

import android.content.Context
import android.graphics.drawable.Icon
import android.os.Bundle
import org.json.JSONObject

data class IslandParams(
    private val bigIslandType: Int,
    private val statusTitle: String,
    private val statusInfo: String,
    private val statusImgResource: Int,
    private val colorStr: String,
    private val isLandTimeout: Int,
    private val smallIslandImgResource: Int
) : NotificationParamsApplier {
    /**
     * Both resource ids are resolved by Icon.createWithResource against the given context's
     * package, so they must name drawables there.
     */
    override fun apply(context: Context, extras: Bundle) {
        // 取出现有 param_custom（如之前设置过），再“合并写入” islandJson
        val customJson = extras.getString("miui.focus.param.custom")?.let {
            // A stored string that is not valid JSON makes this constructor throw JSONException,
            // which apply does not catch.
            if (it.isNotEmpty()) JSONObject(it) else JSONObject()
        } ?: JSONObject()
        val islandJson = JSONObject().apply {  // 岛配置（核心：三字段：islandProperty / bigIslandArea / smallIslandArea）
            //岛属性
            put("islandProperty", 1)
            //高亮色
            put("highlightColor", colorStr)
            // A timeout of 0 or below leaves islandTimeout out of the JSON entirely.
            if (isLandTimeout > 0) {
                put("islandTimeout", isLandTimeout)
            }
            // 大岛区域对象 bigIslandAreaObj，内容随 bigIslandType 不同
            val bigIslandAreaObj = JSONObject().apply {

                // Only types 1 and 2 fill the big area; any other value leaves bigIslandArea as an
                // empty object. Type 1 puts the picture and statusTitle on the left with
                // statusInfo as plain text; type 2 puts statusTitle alone on the left and the
                // picture with statusInfo on the right.
                when (bigIslandType) {
                    1 -> {
                        val imageTextInfoLeft: JSONObject =
                            JSONObject().apply {
                                put("type", 1)
                                put("picInfo", JSONObject().apply {
                                    put("type", 1)
                                    // 拉取图片 key，要与下方 miui.focus.pics 一致
                                    put("pic", "island_pic")
                                })
                                put("textInfo", JSONObject().apply {
                                    put("title", statusTitle)
                                    put("showHighlightColor", true)
                                })
                            }
                        put("imageTextInfoLeft", imageTextInfoLeft)


                        val textInfo: JSONObject = JSONObject().apply {
                            put("title", statusInfo)
                            put("showHighlightColor", true)
                        }
                        put("textInfo", textInfo)

                    }

                    2 -> {
                        put(
                            "imageTextInfoLeft", JSONObject().apply {
                                put("type", 1)
                                put("textInfo", JSONObject().apply {
                                    put("title", statusTitle)
                                    put("showHighlightColor", true)
                                })
                            })
                        put(
                            "imageTextInfoRight", JSONObject().apply {
                                put("type", 3)
                                put("picInfo", JSONObject().apply {
                                    put("type", 1)
                                    put("pic", "island_pic")
                                })
                                put("textInfo", JSONObject().apply {
                                    put("title", statusInfo)
                                    put("showHighlightColor", true)
                                })
                            })
                    }
                }

            }
            put("bigIslandArea", bigIslandAreaObj)

            val smallIslandAreaObj = JSONObject().apply {
                put("picInfo", JSONObject().apply {
                    put("type", 1)
                    // 拉取图片 key，要与下方 miui.focus.pics 一致
                    put("pic", "island_pic_small")
                })
            }
            put("smallIslandArea", smallIslandAreaObj)
        }

        // put replaces any earlier param_island while keeping every other key already in the
        // merged object.
        customJson.put("param_island", islandJson)
        // 写回：把岛 JSON 挂到 param_custom 的 param_island
        extras.putString("miui.focus.param.custom", customJson.toString())
        // 资源：miui.focus.pics（key 与上面 pic key 一致）
        val picsBundle = extras.getBundle("miui.focus.pics") ?: Bundle().also {
            it.putParcelable("island_pic", Icon.createWithResource(context, statusImgResource))
            it.putParcelable(
                "island_pic_small",
                Icon.createWithResource(context, smallIslandImgResource)
            )
            extras.putBundle("miui.focus.pics", it)
            // This return leaves apply itself, so the lines below run only when a pics Bundle
            // already existed.
            return
        }
        // 若已有 picsBundle，就在原 Bundle 上追加/覆盖 key（保留其他已有图片）
        picsBundle.putParcelable("island_pic", Icon.createWithResource(context, statusImgResource))
        picsBundle.putParcelable("island_pic_small", Icon.createWithResource(context, smallIslandImgResource))
        extras.putBundle("miui.focus.pics", picsBundle)
    }
}
