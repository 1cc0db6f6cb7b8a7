/*
 * Packs picker cards into a 2×2 grid of cells, where a span code (11, 12, 21 or 22) sets which
 * cells a card fills. reset must run first to allocate the cells. findAndInsert then picks
 * candidate cells by span, checks them with anyOccupied and writes them with setCell. setCell
 * keeps two tallies: count, the net number of filled-cell writes, and usedArea, the sum of each
 * cell's weight times its span code. rotateBefore12Insertion reads usedArea to spot one layout.
 */
package gridcard

import android.util.Log
import com.miui.personalassistant.picker.core.bean.Card

class GridCardArray {

      /**
       * This stays null until reset and is indexed as cards[row][col], with rows and columns 0..1.
       */
      var cards: Array<Array<Card?>>? = null
    var usedArea = 0
    var cardMap = LinkedHashMap<Any, Any>()
    var count = 0
    var anchor = 0

    companion object {
        @JvmStatic
        fun cellWeight(row: Int, col: Int): Int {
            return if (row == 0 && col == 0) {
                1
            } else if (row == 0 && col == 1) {
                2
            } else if (row == 1 && col == 0) {
                3
            } else if (row == 1 && col == 1) {
                4
            } else 0
        }
    }

    fun tryPlaceTwo(
        firstRow: Int,
        firstCol: Int,
        secondRow: Int,
        secondCol: Int,
        card: Card?,
        span: Int
    ): Boolean {
        // Both cells are checked before either is written, so a failed attempt leaves the grid
        // unchanged.
        if (!anyOccupied(firstRow, firstCol, secondRow, secondCol)) {
            setCell(firstRow, firstCol, span, card)
            setCell(secondRow, secondCol, span, card)
            return true
        }
        return false
    }

    fun tryPlaceOne(
        row: Int,
        col: Int,
        card: Card?
    ): Boolean {
        if (!anyOccupied(row, col)) {
            setCell(row, col, 11, card)
            return true
        }
        return false
    }


    // Arguments are (row, col) pairs; true if any of those cells already holds a card.
    fun anyOccupied(vararg cordinate: Int): Boolean {
        var rowIndex = 0
        var colIndex = 1
        // The loop stops at the last complete pair, so an odd trailing value is ignored.
        while (colIndex < cordinate.size) {
            val row = cordinate[rowIndex]
            val col = cordinate[colIndex]
            rowIndex += 2
            colIndex += 2
            if (cards!![row][col] != null) {
                return true
            }
        }
        return false
    }

    /**
     * Places the card into the first free cells that fit its span and returns whether it was placed.
     */
    fun findAndInsert(row: Int, col: Int, card: Card?): Boolean {
        if (cards == null || cards!!.isEmpty()) {
            return false
        }
        // A single-cell card takes the first free cell in row-major order: (0,0), (0,1), (1,0),
        // (1,1).
        if (row == 1 && col == 1) {
            try {

                if (!tryPlaceOne(0, 0, card)
                    && !tryPlaceOne(0, 1, card)
                    && !tryPlaceOne(1, 0, card)
                    && !tryPlaceOne(1, 1, card)
                ) {
                    return false
                }
            } catch (e: Exception) {
                Log.e("GridCardArray", "findAndInsert1x1 failed", e)
                return false
            }
        } else {
            if (row == 1 && col == 2) {
                try {
                    // Span 12 fills a whole column; the left column is tried first, and only after
                    // that fails is the grid rearranged and the right column tried.
                    if (!tryPlaceTwo(0, 0, 1, 0, card, 12)) {
                        rotateBefore12Insertion()
                        if (!tryPlaceTwo(0, 1, 1, 1, card, 12)) {
                            return false
                        }
                    }
                } catch (e: Exception) {
                    Log.e("GridCardArray", "findAndInsert1x2 failed", e)
                    return false
                }
            } else {
                if (row == 2 && col == 1) {
                    try {
                        // Span 21 fills a whole row, top row first.
                        if (!tryPlaceTwo(0, 0, 0, 1, card, 21)
                            && !tryPlaceTwo(1, 0, 1, 1, card, 21)
                        ) {
                            return false
                        }
                    } catch (e: Exception) {
                        Log.e("GridCardArray", "findAndInsert2x1 failed", e)
                        return false
                    }
                } else if (row != 2 || col != 2) {
                    Log.w(
                        "GridCardArray",
                        "putValue: try to put a value which spans not supported."
                    )
                    return false

                } else {
                    try {
                        // A 2×2 card takes all four cells, so it is placed only while count is 0.
                        if (count != 0) {
                            return false
                        }
                        setCell(0, 0, 22, card)
                        setCell(0, 1, 22, card)
                        setCell(1, 0, 22, card)
                        setCell(1, 1, 22, card)
                    }catch (e: Exception) {
                        Log.e("GridCardArray", "findAndInsert2x2 failed", e)
                        return false
                    }
                }
            }
        }
        return true
    }

    fun reset() {
        cards = Array(2) { arrayOfNulls(2) }
        count = 0
        usedArea = 0
        anchor = -1
    }

    fun rotateBefore12Insertion() {
        // A value of 33 arises from single-cell cards at (0,0) and (0,1) (1×11 + 2×11). Moving the
        // card at (0,1) down to (1,0) frees the right column. With only (1,0) filled (3×11, also
        // 33), grid[0][1] is null and nothing moves.
        if (usedArea == 33) {
            try {
                val grid = cards
                val card: Card? =
                    if (grid == null || grid.isEmpty()) {
                        null
                    } else {
                        try {
                            grid[0][1]
                        } catch (e: Exception) {
                            Log.e("GridCardArray", "getValue", e)
                            null
                        }
                    }
                if (card != null) {
                    // Clearing with span 11 takes back the 22 that card added; placing it at (1,0)
                    // then adds 33.
                    setCell(0, 1, 11, null)
                    setCell(1, 0, 11, card)
                    Log.i("GridCardArray", "rotateBefore12Insertion.result: true")
                }
            } catch (e: Exception) {
                Log.e("GridCardArray", "rotateBefore12Insertion failed", e)
                return
            }
        }
    }

    fun setCell(
        row: Int,
        col: Int,
        span: Int,
        card: Card?
    ) {
        cards!![row][col] = card
        // Clearing subtracts weight × span, so usedArea returns to its prior value only when the
        // caller passes the span used for placing; e.g. clearing (1,1) with 11 removes 44.
        if (span <= 0 || card == null) {
            usedArea -= cellWeight(row, col) * span
        } else {
            usedArea = (usedArea + cellWeight(row, col) * span)
        }
        // Count moves by one per cell write, so a 2×2 card adds 4, not 1.
        count += if (card == null) -1 else 1
    }
}
