/*
 * Retags a card as type 30 without parsing its property, so it depends on cardContentEntity
 * already being a SuitEntity for the download step. When downloads are requested and the entity is
 * a SuitEntity, its light and dark pictures are queued. Any other entity is left alone and the
 * card is still returned. It never returns null.
 */
package app.picker

import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.SuitEntity
import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache

/**
 * Description
 * 套装组件转换器
 */
class SuitCardConverter : CardTransformer {

    override fun isAllowed(card: Card): Boolean = true

    override fun transform(card: Card, needDownload: Boolean): Card? {
        card.cardType = 30
        if (needDownload) {
            card.cardContentEntity.let {
                if (it is SuitEntity) {
                    // The picture fields are read through the BasePropertyEntity supertype.
                    val suitEntity: BasePropertyEntity = it
                    PickerMainDataCache.addDownloadUrl(
                        suitEntity.lightPicture
                    )
                    PickerMainDataCache.addDownloadUrl(
                        suitEntity.darkPicture
                    )
                }
            }
        }
        return card
    }
}
