/*
 * Card subclass whose bindPrimaryVersion sets cardVersion to one fixed string.
 */
package shopping.card

import shopping.base.ShoppingCard

class ShoppingCardV1(type: Int) : ShoppingCard(type) {

    override fun bindPrimaryVersion(type: Int) {
        cardVersion = "603.23.3.1.20963"
    }
}
