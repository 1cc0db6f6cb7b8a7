/*
 * Read-only view of widget tallies by category and in total.
 */
package app.widget.limit

interface WidgetCounts {
    fun getIpCount(): Int

    fun getNipCount(): Int

    fun getMamlCount(): Int

    fun getTotalCount(): Int
}
