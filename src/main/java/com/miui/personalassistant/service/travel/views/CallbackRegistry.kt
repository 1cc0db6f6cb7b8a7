/*
 * Holds an insertion-ordered set of callbacks without duplicates.
 */
package com.miui.personalassistant.service.travel.views

class CallbackRegistry {
    val callbacks: LinkedHashSet<Any> = LinkedHashSet()
}
