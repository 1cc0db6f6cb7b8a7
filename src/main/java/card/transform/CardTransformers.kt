/*
 * Keeps a registry from integer card types to CardTransformer instances and picks the display
 * transformer that lays out a card list. The registry is filled when the object is first used, and
 * callers can add or replace entries through register and read them through getTransformer.
 * transformCards returns an empty CardList for null or empty input. Otherwise it asks
 * shouldUseOldLayout, which also writes the parsed styles onto the first card, and runs the chosen
 * display transformer with its enabled flag set from isRealTime.
 */
package card.transform

import android.util.Log

import app.picker.AppGroupCardConverter
import app.picker.BannerGroupCardConverter
import app.picker.BigBannerCardConverter
import app.picker.DiamondGridCardConverter
import app.picker.DividerCardFilter
import app.picker.DoubleColumnCardConverter
import app.picker.HorizontalScrollCardConverter
import app.picker.ImageCardConverter
import app.picker.ImageVariantCardConverter
import app.picker.QuickFunctionCardConverter
import app.picker.RegularWidgetDisplayCardConverter
import app.picker.SearchAppCardConverter
import app.picker.SearchSuitCardConverter
import app.picker.ServiceDirectCardConverter
import app.picker.SingleWidgetCardConverter
import app.picker.SmallBannerDisplayCardConverter
import app.picker.SuitCardConverter
import app.picker.SuitDisplayCardConverter
import app.picker.TextCardConverter
import app.picker.TitleWithGuideCardConverter

import com.google.gson.JsonObject
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.display.transform.DefaultDisplayTransformer
import com.miui.personalassistant.picker.core.display.transform.GridDisplayTransformer
import com.miui.personalassistant.utils.DeviceUtils

object CardTransformers {
    /**
     * Insertion-ordered, and null values are allowed, so a null lookup does not by itself mean the
     * type was never registered.
     */
    val transformers: LinkedHashMap<Int, CardTransformer?> = LinkedHashMap()

    init {
        register(1, RegularWidgetDisplayCardConverter())
        register(2, BigBannerCardConverter())
        register(5, SmallBannerDisplayCardConverter())
        register(3, AppGroupCardConverter())
        register(4, HorizontalScrollCardConverter())
        register(7, SingleWidgetCardConverter())
        register(102, DoubleColumnCardConverter())
        register(20, SearchAppCardConverter())
        register(21, SearchSuitCardConverter())
        register(9, ImageVariantCardConverter())
        register(10, ImageCardConverter())
        register(11, TextCardConverter())
        register(12, SuitDisplayCardConverter())
        register(31, SuitCardConverter())
        register(13, BannerGroupCardConverter())
        register(14, DiamondGridCardConverter())
        register(15, ServiceDirectCardConverter())
        register(16, QuickFunctionCardConverter())
        register(1001, DividerCardFilter())
        register(1002, TitleWithGuideCardConverter())
    }

    @JvmStatic
    fun register(type: Int, transform: CardTransformer?) {
        // Registering an existing type replaces its transformer, but as in any LinkedHashMap it
        // keeps its original position in iteration order.
        transformers[type] = transform
    }

    @JvmStatic
    fun getTransformer(type: Int): CardTransformer? {
        return transformers[type]
    }

    @JvmStatic
    fun transformCards(cards: List<Card>?, isRealTime: Boolean): CardList {
        if(cards.isNullOrEmpty()) {
            // The returned CardList has a null cards list, not an empty one.
            return CardList()
        }
        return if (shouldUseOldLayout(cards)) {
            DefaultDisplayTransformer().apply { this.enabled = isRealTime }.onTransform(cards)
        } else {
            GridDisplayTransformer()
                .apply { this.enabled = isRealTime }.onTransform(cards)
        }
    }

    /**
     * If the first card is of type 1 (regular widget), extracts its originStyle and style.
     *
     * Non-pad devices, a missing first card and a type 1 card whose originStyle is 8
     * use the old layout.
     */
    private fun shouldUseOldLayout(cards: List<Card>): Boolean {
        if(!DeviceUtils.isPad()) {
            return true
        }

        val card = cards[0] ?: return true

        // Only the first card is parsed. property.cardContentList[0].expandContent supplies
        // originStyle and style, each defaulting to -1 when absent, so a card without
        // expandContent ends up with both set to -1.
        if (card.cardType == 1) {
            card.property?.let { property ->
                if (property.isJsonObject) {
                    val cardContentList = property.asJsonObject.getAsJsonArray("cardContentList");
                    (cardContentList?.firstOrNull() as? JsonObject)?.let { content ->
                        val expandContent = content.getAsJsonObject("expandContent")
                        // A non-numeric style value makes asInt throw. The exception is logged,
                        // and any field not yet assigned keeps its previous value.
                        try {
                            card.originStyle = expandContent?.get("originStyle")?.asInt ?: -1
                            card.style = expandContent?.get("style")?.asInt ?: -1
                        } catch (e: Exception) {
                            Log.e("CardHelper", "parse styles failed", e)
                        }
                    }
                }
            }
        }
        // Example on a pad: a type 1 first card with expandContent {"originStyle": 8} returns
        // true. The same card with originStyle 5, or any type 2 card, returns false and gets the
        // grid layout.
        return card.cardType == 1 && card.originStyle == 8
    }

}
