package pinyin;

import android.content.Context;
import java.util.ArrayList;
import miuix.core.util.h_2;

/**
 * Splits text into tokens for pinyin sorting: runs of Latin text, single ideographs with their
 * pinyin, and other characters. The pinyin of an ideograph comes from the system's pinyin
 * dictionary; when the device has none (dictionary.reader is null) ideographs stay as they are.
 */
public final class PinyinTokenizer {
    /** One token: its type (1 Latin/digits, 2 pinyin, 3 other, 4 Devanagari), the source text and its target text. */
    public static final class PinyinToken {
        public int type;
        public String source;
        public String target;
    }

    /** The pinyin dictionary file of the system; reader is null when the device has none. */
    public static final class Dictionary {
        public h_2 reader;
    }

    /** The one tokenizer of the process. */
    public static final class Holder {
        private volatile PinyinTokenizer instance;

        public Object getInstance(Context context) {
            if (instance == null) {
                synchronized (this) {
                    if (instance == null) {
                        instance = new PinyinTokenizer();
                    }
                }
            }
            return instance;
        }
    }

    public static final Holder holder = new Holder();

    public final Dictionary dictionary = new Dictionary();

    /** Ends the pending text in builder as a token of the given type and empties builder. */
    public static void addToken(StringBuilder builder, ArrayList<PinyinToken> tokens, int type) {
        String text = builder.toString();
        PinyinToken token = new PinyinToken();
        token.type = type;
        token.source = text;
        token.target = text;
        tokens.add(token);
        builder.setLength(0);
    }
}
