/*
 * Contract for items with a readable and writable selection state.
 */
package app.picker.bigwidget

interface Selectable {
    var isSelected: Boolean
}
