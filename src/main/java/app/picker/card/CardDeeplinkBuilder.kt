/*
 * Tags a deeplink with the id, type and title of the card it was opened from. The single method
 * parses the link and adds each of the three source query parameters only when the link lacks it.
 * Any value already in the link is kept, so a link built once and passed through again is not
 * tagged twice.
 */
package app.picker.card

import android.net.Uri
import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.bean.cards.BigBannerEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity
import com.miui.personalassistant.picker.bean.cards.SuitEntity
import com.miui.personalassistant.picker.core.bean.Card

object CardDeeplinkBuilder {

    /**
     * Appends the source card id, type and title to the deeplink unless they are already present.
     */
    @JvmStatic
    fun buildSourceDeeplink(
        card: Card,
        deeplink: String
    ): String {
        val uri: Uri = Uri.parse(deeplink)
        val uriBuilder = uri.buildUpon()
        // Presence is checked on the parsed original rather than the builder, so a parameter
        // already in the link, whatever its value, is never overwritten or duplicated.
        if (uri.getQueryParameter("source_card_id") == null) {
            uriBuilder.appendQueryParameter("source_card_id", card.cardUuid)
        }
        if (uri.getQueryParameter("source_card_type") == null) {
            uriBuilder.appendQueryParameter("source_card_type", card.cardType.toString())
        }
        if (uri.getQueryParameter("source_card_title") == null) {
            // For a regular widget, the title joins the first content's title and subtitle, so
            // "Clock" and "Large" give "Clock · Large", and a missing part becomes empty. For a
            // regular widget with no content, or an unknown entity type, the title is empty. The
            // banner, app group and suit types use their own title.
            val sourceCardTitle = when(val cardContentEntity = card.cardContentEntity) {
                is RegularWidgetEntity -> {
                    cardContentEntity.cardContentList?.firstOrNull()?.expandContent?.let {
                        "${it.contentTitle.orEmpty()} · ${it.contentSubTitle.orEmpty()}"
                    } ?: ""
                }

                is SmallBannerEntity -> {
                    cardContentEntity.title!!
                }

                is BigBannerEntity -> {
                    cardContentEntity.title!!
                }

                is AppGroupEntity -> {
                    cardContentEntity.title!!
                }

                is SuitEntity -> {
                    cardContentEntity.title!!
                }

                else -> {
                    ""
                }
            }
            uriBuilder.appendQueryParameter("source_card_title", sourceCardTitle)
        }
        val newDeeplink = uriBuilder.toString()
        return newDeeplink
    }
}
