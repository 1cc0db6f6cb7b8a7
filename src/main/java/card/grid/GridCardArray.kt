package card.grid

import android.util.Log
import com.miui.personalassistant.picker.core.bean.Card

/**
 * 2x2 grid layout metadata.
 *
 * [cells] is a 2x2 2-dimension matrix to store the card = grid[row][col].
 */
class GridCardArray {
    @JvmField
    var lastIndex = 0
    @JvmField
    var cells: Array<Array<Card?>>? = null
    @JvmField
    var cardCount = 0
    @JvmField
    var weight = 0

    @JvmField
    val entries = LinkedHashMap<Any, Any>()

    /**
     * Find a container for a card.
     * This API supports those card span:
     * <ul>
     * <li>1 x 1</li>
     * <li>1 x 2</li>
     * <li>2 x 1</li>
     * <li>2 x 2</li>
     * </ul>
     * For any other span this will fail.
     * @param verticalSpan card vertical span.
     * @param horizontalSpan card horizontal span.
     * @param card the component card.
     * @return whether the card was inserted into the [cells].
     */
    fun findAndInsert(verticalSpan: Int, horizontalSpan: Int, card: Card?): Boolean {
        if (cells.isNullOrEmpty()) {
            return false
        }
        if (verticalSpan == 1 && horizontalSpan == 1) {
            try {
                // A 1x1 card takes the first free cell in row-major order.
                return if (insertSingle(0, 0, card)) {
                    true
                } else if(insertSingle(0, 1, card)) {
                    true
                } else if(insertSingle(1, 0, card)) {
                    true
                } else if(insertSingle(1, 1, card)) {
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                Log.e(TAG, "findAndInsert1x1 failed", e)
                return false
            }
        } else if (verticalSpan == 1 && horizontalSpan == 2) {
            try {
                // Column 0 is tried first. If it is taken, a 1x1 at (0,1) may be moved out of
                // column 1, and then column 1 is tried.
                if (!insertPair(0, 0, 1, 0, card, 12)) {
                    rotateBefore12Insertion()
                    if (!insertPair(0, 1, 1, 1, card, 12)) {
                        return false
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "findAndInsert1x2 failed", e)
                return false
            }
        } else if (verticalSpan == 2 && horizontalSpan == 1) {
            try {
                // Row 0 is tried first, then row 1. Nothing is rearranged for this span.
                if (!insertPair(0, 0, 0, 1, card, 21)) {
                    if (!insertPair(1, 0, 1, 1, card, 21)) {
                        return false
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "findAndInsert2x1 failed", e)
                return false
            }
        } else if (verticalSpan == 2 && horizontalSpan == 2) {
            // X X
            // X X 2x2
            try {
                // Any filled cell blocks a 2x2 card.
                if (cardCount != 0) {
                    return false
                }
                setCell(0, 0, card, 22)
                setCell(0, 1, card, 22)
                setCell(1, 0, card, 22)
                setCell(1, 1, card, 22)
            } catch (e: Exception) {
                Log.e(TAG, "findAndInsert2x2 failed", e)
                return false
            }
        } else {
            Log.w(TAG, "putValue: try to put a value which spans not supported.")
            return false
        }
        return true
    }

    /**
     * Call before inserting a 1x2 card.
     * When the top row holds two 1x1 cards, the card at (0,1) is moved to (1,0),
     * so that the cells of column 1 are vacated for the 1x2 card.
     *
     * Example
     * The formatting mark is '(x,y): card'.
     *
     * ```java
     * pre status:
     *   (0,0): A (0,1): B
     *   (1,0): null (1,1): null
     * post status:
     *   (0,0): A (0,1): null
     *   (1,0): B (1,1): null
     * ```
     */
    fun rotateBefore12Insertion() {
        val cardCount = weight
        // A weight of 33 means 1x1 cards at (0,0) and (0,1): 1 * 11 + 2 * 11. A lone 1x1 at (1,0)
        // also gives 3 * 11 = 33, but then (0,1) is null and nothing moves.
        if (cardCount != 33) {
            return
        }
        try {
            val cells = cells
            var card: Card? = null
            if (cells != null && cells.isNotEmpty()) {
                card = try {
                    cells[0][1]
                } catch (e: Exception) {
                    Log.e(TAG, "getValue", e)
                    null
                }
            }
            // The move leaves cardCount unchanged and raises weight from 33 to 11 + 33 = 44.
            if (card != null) {
                setCell(0, 1, null, 11)
                setCell(1, 0, card, 11)
                Log.i(TAG, "rotateBefore12Insertion.result: true")
            }
        } catch (e: Exception) {
            Log.e(TAG, "rotateBefore12Insertion failed", e)
        }
    }

    /**
     * @param weightUnit the unit weight to set cell for non-null card.
     */
    fun setCell(row: Int, col: Int, card: Card?, weightUnit: Int) {
        cells!![row][col] = card
        if (weightUnit <= 0 || card == null) {
            // Clearing a cell subtracts weightOf * weightUnit, so pass the unit the cell was
            // filled with or weight drifts.
            weight -= weightOf(row, col) * weightUnit
        } else {
            weight += weightOf(row, col) * weightUnit
        }
        if (card == null) {
            cardCount -= 1
        } else {
            cardCount += 1
        }
    }

    fun insertPair(
        row1: Int, col1: Int, row2: Int, col2: Int, card: Card?, weightUnit: Int): Boolean {
        if (isOccupied(row1, col1, row2, col2)) {
            return false
        }
        setCell(row1, col1, card, weightUnit)
        setCell(row2, col2, card, weightUnit)
        return true
    }

    fun insertSingle(row: Int, col: Int, card: Card?): Boolean {
        if (isOccupied(row, col)) {
            return false
        }
        setCell(row, col, card, 11)
        return true
    }

    /**
     * 2x2 grid coordinates.
     * x enumerate the row = [0, 1]
     * y enumerate the col = [0, 1]
     * coords = [x1, y1, x2, y2]
     */
    fun isOccupied(vararg coords: Int): Boolean {
        var xIndex = 0
        var yIndex = 1
        // Reads coords as (row, col) pairs. A trailing odd value is ignored, and no coords means
        // not occupied. Throws when cells is null or an index is outside 0..1.
        while (yIndex < coords.size) {
            val x = coords[xIndex]
            val y = coords[yIndex]
            xIndex += 2
            yIndex += 2
            if (cells!![x][y] != null) {
                return true
            }
        }
        return false
    }

    /**
     * Weight of a cell, multiplied by the weight unit of the card
     * (11 = 1x1, 12 = 1x2, 21 = 2x1, 22 = 2x2).
     *
     * @param row 0 or 1
     * @param col 0 or 1
     */
    fun weightOf(row: Int, col: Int): Int {
        return if (row == 0 && col == 0) {
            1
        } else if (row == 0 && col == 1) {
            2
        } else if (row == 1 && col == 0) {
            3
        } else if (row == 1 && col == 1) {
            4
        } else {
            0
        }
    }

    /**
     * Reset all cells and related values.
     */
    fun clear() {
        cells = Array(2) {
            Array<Card?>(2) {
                null
            }
        }
        cardCount = 0
        weight = 0
        lastIndex = -1
    }

    companion object {
        private const val TAG = "GridCardArray"
    }
}
