// Stand-in for miui.text.ChinesePinyinConverter: Chinese characters to pinyin, through the platform's ICU transliterator.
package miui.text;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class ChinesePinyinConverter {
    private static ChinesePinyinConverter sInstance;
    private final Transliterator mToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;
    }

    public static synchronized ChinesePinyinConverter getInstance() {
        if (sInstance == null) {
            sInstance = new ChinesePinyinConverter();
        }
        return sInstance;
    }

    /** Whether {@code c} is a Han character with a known reading. */
    public boolean isChinesePinyinKnown(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN && !mToLatin.transliterate(String.valueOf(c)).equals(String.valueOf(c));
    }

    /** One token per character: Han characters carry their pinyin (lower case, no tones) as target. */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            Token t = new Token();
            t.source = String.valueOf(c);
            if (isChinesePinyinKnown(c)) {
                t.type = Token.PINYIN;
                t.target = mToLatin.transliterate(t.source).trim().toLowerCase();
            } else {
                t.type = c < 128 ? Token.LATIN : Token.UNKNOWN;
                t.target = t.source;
            }
            tokens.add(t);
        }
        return tokens;
    }
}
