/*
 * Detects emoji by testing each Unicode code point against a fixed list of ranges and single
 * values. containsEmoji walks code points directly. findEmojis splits the text into grapheme
 * clusters with ICU's BreakIterator and reports every cluster holding at least one matching code
 * point. Offsets are UTF-16 indexes, so two ASCII letters followed by U+1F600 give one span from 2
 * to 4.
 */
package com.miui.maml.util

import android.icu.text.BreakIterator
import kotlin.jvm.JvmStatic

object EmojiUtils {
   
    @JvmStatic
    fun containsEmoji(text: String?): Boolean {
        if (text.isNullOrEmpty()) return false

        var i = 0
        while (i < text.length) {
            // codePointAt joins a surrogate pair into one supplementary code point, and charCount
            // then advances by 2 past it.
            val codePoint = Character.codePointAt(text, i)
            if (isEmojiCodePoint(codePoint)) {
                return true
            }
            i += Character.charCount(codePoint)
        }
        return false
    }

    @JvmStatic
    fun findEmojis(text: String?): List<EmojiSpan> {
        if (text.isNullOrEmpty()) return emptyList()
        
        val results = mutableListOf<EmojiSpan>()
        
        // Use ICU BreakIterator for grapheme cluster support
        findEmojisWithIcu(text, results)
        
        return results
    }

    private fun findEmojisWithIcu(text: String, results: MutableList<EmojiSpan>) {
        // Character boundaries follow user-perceived characters, so a base emoji with its
        // skin-tone or joiner sequence stays in one cluster and is reported once.
        val boundary = BreakIterator.getCharacterInstance()
        boundary.setText(text)

        var start = boundary.first()
        var end = boundary.next()

        while (end != BreakIterator.DONE) {
            val cluster = text.substring(start, end)
            if (graphemeContainsEmoji(cluster)) {
                results.add(
                    EmojiSpan(
                        start = start,
                        end = end,
                        emoji = cluster
                    )
                )
            }
            // Clusters are contiguous, so each span starts where the previous one ended.
            start = end
            end = boundary.next()
        }
    }

    private fun graphemeContainsEmoji(grapheme: String): Boolean {
        var i = 0
        while (i < grapheme.length) {
            val codePoint = Character.codePointAt(grapheme, i)
            if (isEmojiCodePoint(codePoint)) {
                return true
            }
            i += Character.charCount(codePoint)
        }
        return false
    }

    /**
     * Besides pictograph blocks this also matches joiners, variation selectors, tags, skin tones
     * and the keycap mark, so a cluster is reported even when its only match is such a mark
     * attached to an ordinary character.
     */
    private fun isEmojiCodePoint(codePoint: Int): Boolean {
        return (codePoint in 0x1F600..0x1F64F) ||  // Emoticons
               (codePoint in 0x1F300..0x1F5FF) ||  // Miscellaneous Symbols and Pictographs
               (codePoint in 0x1F680..0x1F6FF) ||  // Transport and Map Symbols
               (codePoint in 0x1F900..0x1F9FF) ||  // Supplemental Symbols and Pictographs
               (codePoint in 0x1FA00..0x1FA6F) ||  // Chess Symbols
               (codePoint in 0x1FA70..0x1FAFF) ||  // Symbols and Pictographs Extended-A
               (codePoint in 0x2600..0x26FF) ||    // Miscellaneous Symbols
               (codePoint in 0x2700..0x27BF) ||    // Dingbats
               (codePoint in 0xFE00..0xFE0F) ||    // Variation Selectors
               (codePoint in 0x1F1E0..0x1F1FF) ||  // Regional Indicators
               codePoint == 0x200D ||              // Zero Width Joiner
               codePoint in 0x1F3FB..0x1F3FF ||    // Skin Tones
               codePoint == 0x20E3 ||              // Combining Enclosing Keycap
               codePoint in 0xE0020..0xE007F ||    // Tags
               codePoint == 0x2640 ||              // Female Sign
               codePoint == 0x2642 ||              // Male Sign
               codePoint == 0x2695 ||              // Staff of Aesculapius
               codePoint == 0x2696 ||              // Scales
               codePoint == 0x2708 ||              // Airplane
               codePoint in 0x2300..0x23FF ||      // Miscellaneous Technical
               (codePoint in 0x2B05..0x2B55) ||    // Miscellaneous Symbols and Arrows
               (codePoint in 0x3030..0x303D) ||    // CJK Symbols and Punctuation
               codePoint == 0x3297 ||              // Circled Ideograph Congratulation
               codePoint == 0x3299                 // Circled Ideograph Secret
    }

    /**
     * start is inclusive and end exclusive, and emoji equals text.substring(start, end).
     */
    data class EmojiSpan(
        val start: Int,
        val end: Int,
        val emoji: String
    )
}
