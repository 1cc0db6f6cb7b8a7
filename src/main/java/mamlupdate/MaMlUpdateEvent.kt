package mamlupdate

import com.miui.personalassistant.maml.update.entity.UpdateResult

/**
 * A MaML update for the widget controller: [eventType] 1 upgrades the resources of the products
 * in [productIds], 2 refreshes their views on the home page in batches.
 */
class MaMlUpdateEvent(val eventType: Int, val productIds: List<UpdateResult?>?)
