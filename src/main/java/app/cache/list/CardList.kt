/*
 * Keeps a fixed, read-only list holding one TopActivityMonitor2 instance.
 */
package app.cache.list

import topactivity.TopActivityMonitor2

object CardList {
    val cards = listOf(
        TopActivityMonitor2()
    )
}
