package shopping.card

import shopping.base.ShoppingCard

class ShoppingCardV2(type: Int) : ShoppingCard(type) {

    /**
     * Only the secondary version is overridden. The primary version is whatever ShoppingCard
     * defines.
     */
    override fun bindSecondaryVersion(type: Int) {
        cardVersion = "603.23.3.1.20961"
    }
}
