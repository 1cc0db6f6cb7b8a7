package com.miui.home.launcher.assistant.transition.core.utils;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures text as the user sees it: one unit per character, an emoji (with its modifiers and
 * joined parts) counting as one. Reusable: clear, then read.
 */
public class EmojiStateMachine {
    private String mText = "";
    // Start index of each unit, plus the text's end.
    private final List<Integer> mBounds = new ArrayList<>();
    private boolean mContainsEmoji;

    public void clear() {
        mText = "";
        mBounds.clear();
        mContainsEmoji = false;
    }

    public void read(CharSequence text) {
        clear();
        mText = text == null ? "" : text.toString();
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(mText);
        for (int at = iterator.first(); at != BreakIterator.DONE; at = iterator.next()) {
            mBounds.add(at);
        }
        for (int i = 0; i < mText.length(); ) {
            int cp = mText.codePointAt(i);
            if (isEmoji(cp)) {
                mContainsEmoji = true;
                break;
            }
            i += Character.charCount(cp);
        }
    }

    public int getLength() {
        return Math.max(mBounds.size() - 1, 0);
    }

    public boolean containsEmoji() {
        return mContainsEmoji;
    }

    /** The longest beginning of the text that is at most maxLength units long. */
    public String subSequence(int maxLength) {
        if (maxLength >= getLength()) {
            return mText;
        }
        return mText.substring(0, mBounds.get(Math.max(maxLength, 0)));
    }

    private static boolean isEmoji(int cp) {
        return cp >= 0x1F000 && cp <= 0x1FAFF
                || cp >= 0x2600 && cp <= 0x27BF
                || cp == 0x200D || cp == 0xFE0F;
    }
}
