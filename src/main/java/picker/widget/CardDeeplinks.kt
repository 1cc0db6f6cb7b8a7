/*
 * Adds source-card query parameters for id, type and title to a deeplink string. It parses the
 * link into a Uri and appends through a builder, and keeps any parameter already present. A
 * regular widget's title joins its first item's title and subtitle. Banner, app group and suit
 * entities use their own title, and other content types yield an empty title.
 */
package picker.widget

import android.net.Uri

import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.bean.cards.BigBannerEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity
import com.miui.personalassistant.picker.bean.cards.SuitEntity
import com.miui.personalassistant.picker.core.bean.Card

// DeepLink 拼接
object CardDeeplinks {

    /**
     * 给 DeepLink 添加来源卡片的相关参数
     *
     * @param card 卡片
     * @param deeplink 原始 DeepLink
     * @return 拼接后的 DeepLink
     */
    @JvmStatic
    fun appendSourceParams(card: Card, deeplink: String): String {
        // Presence checks run on this parsed original while appends go to the builder, so the
        // checks never see parameters added earlier in this call.
        val uri = Uri.parse(deeplink)
        val builder = uri.buildUpon()

        with(uri) {
            // 注意，如果参数已经存在，那么不做覆盖
            if (getQueryParameter("source_card_id") == null) {
                builder.appendQueryParameter("source_card_id", card.cardUuid)
            }

            if (getQueryParameter("source_card_type") == null) {
                builder.appendQueryParameter("source_card_type", card.cardType.toString())
            }

            if (getQueryParameter("source_card_title") == null) {
                val title = when (val content = card.cardContentEntity) {
                    is RegularWidgetEntity -> {
                        // A missing title or subtitle becomes empty, giving for example "A · "
                        // when only the title exists; with no content item the title is an empty
                        // string.
                        content.cardContentList?.firstOrNull()?.expandContent?.run {
                            "${this.contentTitle.orEmpty()} · ${this.contentSubTitle.orEmpty()}"
                        } ?: ""
                    }

                    is SmallBannerEntity -> {
                        with(content) {
                            // A null title throws NullPointerException here, so the whole call
                            // fails rather than appending an empty title.
                            this.title!!
                        }
                    }

                    is BigBannerEntity -> {
                        with(content) {
                            this.title!!
                        }
                    }

                    is AppGroupEntity -> {
                        with(content) {
                            this.title!!
                        }
                    }

                    is SuitEntity -> {
                        with(content) {
                            this.title!!
                        }
                    }

                    else -> {
                        ""
                    }
                }
                builder.appendQueryParameter("source_card_title", title)
            }
        }

        // The result keeps the original link's parts, followed by any newly appended parameters.
        return builder.toString()
    }
}
