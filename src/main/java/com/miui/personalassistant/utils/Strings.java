/*
 * Classifies characters as Chinese ideograph, Latin letter, digit or other, joins strings with
 * separators, counts display width, and finds the first pinyin letter of a Chinese character.
 * firstLetterOfPinyin puts the character in a one-character string and runs it through a
 * tokenizer. For an ideograph, the tokenizer reads the character's comma-separated pinyin readings
 * from the converter's dictionary reader and keeps the first reading. charType and
 * firstLetterOfPinyin both fetch the converter singleton for PAApplication.sInstance.
 */
package com.miui.personalassistant.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.personalassistant.PAApplication;

import java.io.IOException;
import java.util.ArrayList;

import miuix.core.util.DirectIndexedFile$DataItemDescriptor;
import miuix.core.util.h_2;

import pinyin.ChinesePinyinConverter;

public class Strings {
    public static final int CHAR_TYPE_ALPHABET = 1;
    public static final int CHAR_TYPE_CHINESE = 0;
    public static final int CHAR_TYPE_NUMBER = 2;
    public static final int CHAR_TYPE_OTHER = 3;
    public static final char INVALID_LETTER = '!';
    private static final String TAG = "StringUtils";

    private Strings() {
    }

    /**
     * Returns the CHAR_TYPE constants: 19968..40869 is U+4E00..U+9FA5, so U+4E2D gives 0, 'A'
     * gives 1, '7' gives 2 and '!' gives 3.
     */
    public static int charType(char c) {
        ChinesePinyinConverter instance = (ChinesePinyinConverter) ChinesePinyinConverter.SINGLETON.get(PAApplication.sInstance);
        // getClass() throws NullPointerException if the singleton lookup returned null, so a
        // missing converter fails here.
        instance.getClass();
        if (c >= 19968 && c <= 40869) {
            return 0;
        }
        // Only ASCII letters and digits are tested, so full-width letters and digits fall through
        // to 3.
        if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
            return (c < '0' || c > '9') ? 3 : 2;
        }
        return 1;
    }

    /**
     * A null array gives "", while a null element is appended as the text "null".
     */
    @NonNull
    public static String concat(String... strArr) {
        if (strArr == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : strArr) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String concatByComma(String... strArr) {
        return concatBySymbol(",", strArr);
    }

    public static String concatBySlash(String... strArr) {
        return concatBySymbol("/", strArr);
    }

    /**
     * A null or empty array gives null, unlike concat's "". The symbol goes only between items, so
     * ("a","b","c") with "/" gives "a/b/c".
     */
    private static String concatBySymbol(String str, String... strArr) {
        if (strArr == null || strArr.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < strArr.length) {
            sb.append(strArr[i]);
            if (i != strArr.length - 1) {
                sb.append(str);
            }
            i++;
        }
        return sb.toString();
    }

    public static String concatByUnderline(String... strArr) {
        return concatBySymbol("_", strArr);
    }

    // Splits the character into pinyin tokens and returns the first letter of the first token.
    public static char firstLetterOfPinyin(char c) {
        ChinesePinyinConverter converter = (ChinesePinyinConverter) ChinesePinyinConverter.SINGLETON.get(PAApplication.sInstance);
        // getClass() throws NullPointerException if the singleton lookup returned null.
        converter.getClass();
        // Only U+4E00..U+9FA5 get past this check; every other character returns '!' at once.
        if (c < '\u4e00' || c > '\u9fa5') {
            return INVALID_LETTER;
        }
        // str holds exactly the one character c, so length is 1 and the loop below makes one pass.
        String str = "" + c;
        ArrayList<ChinesePinyinConverter.Token> tokens = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            int length = str.length();
            StringBuilder builder = new StringBuilder();
            // builder collects a run of same-type characters, and lastType is that run's type. The
            // run is flushed through addToken when the type changes, at a space, and after the
            // loop. Starting at 1 lets a leading Latin run begin without a flush.
            int lastType = 1;
            for (int pos = 0; pos < length; pos++) {
                char ch = str.charAt(pos);
                if (ch != ' ') {
                    // Characters below U+0100 join a type-1 run. A switch between digit and
                    // non-digit flushes first, so "ab12" splits into "ab" and "12".
                    if (ch < '\u0100') {
                        if (pos > 0) {
                            char prev = str.charAt(pos - 1);
                            boolean prevIsDigit = prev >= '0' && prev <= '9';
                            boolean isDigit = ch >= '0' && ch <= '9';
                            if (prevIsDigit != isDigit && builder.length() > 0) {
                                ChinesePinyinConverter.addToken(builder, tokens, lastType);
                            }
                        }
                        if (lastType != 1 && builder.length() > 0) {
                            ChinesePinyinConverter.addToken(builder, tokens, lastType);
                        }
                        builder.append(ch);
                        lastType = 1;
                        continue;
                    }
                    // U+3007 becomes its own type-2 token with target "ling", after any pending
                    // run is flushed.
                    if (ch == '\u3007') {
                        ChinesePinyinConverter.Token token = new ChinesePinyinConverter.Token();
                        token.type = 2;
                        token.target = "ling";
                        if (builder.length() > 0) {
                            ChinesePinyinConverter.addToken(builder, tokens, lastType);
                        }
                        tokens.add(token);
                        lastType = 2;
                        continue;
                    }
                    int type;
                    if (ch >= '\u4e00' && ch <= '\u9fa5') {
                        h_2 reader = converter.mDictionary.mReader;
                        String[] pinyins = null;
                        if (reader != null) {
                            // The offset from U+4E00, so U+4E00 gives 0 and U+4E2D gives 45.
                            int index = ch - 19968;
                            Object value;
                            // Holding the reader's monitor keeps the seek and the reads that
                            // follow from interleaving with other code that locks the same reader.
                            synchronized (reader) {
                                // A null reader.a throws IllegalStateException, and empty kinds or
                                // descriptors throw IllegalArgumentException. All three stop the
                                // lookup before any seek.
                                if (reader.a == null) {
                                    throw new IllegalStateException("Get data from a corrupt file");
                                }
                                h_2.a_2[] kinds = reader.c;
                                if (kinds.length <= 0) {
                                    throw new IllegalArgumentException("Kind 0 out of range[0, " + reader.c.length + ")");
                                }
                                if (kinds[0].b.length <= 0) {
                                    throw new IllegalArgumentException("DataIndex 0 out of range[0, " + reader.c[0].b.length
                                            + ")");
                                }
                                System.currentTimeMillis();
                                long offset = reader.c(index);
                                // A negative offset skips the seek and takes a value already held
                                // by the reader.
                                if (offset < 0L) {
                                    value = reader.c[0].c[0][0];
                                } else {
                                    try {
                                        reader.a.seek(offset);
                                        value = null;
                                        // With item <= 0 the loop makes a single pass, so only
                                        // data item 0 of kind 0 is read.
                                        for (int item = 0; item <= 0; item++) {
                                            // String and array kinds read a data index from the
                                            // file and pass it to reader.d. Scalar kinds read the
                                            // value in place. An IOException on either path is
                                            // rethrown as IllegalStateException.
                                            switch (reader.c[0].b[item].a) {
                                                case STRING:
                                                case BYTE_ARRAY:
                                                case SHORT_ARRAY:
                                                case INTEGER_ARRAY:
                                                case LONG_ARRAY:
                                                    try {
                                                        int dataIndex = (int) DirectIndexedFile$DataItemDescriptor.b(reader.a,
                                                                reader.c[0].b[item].b);
                                                        if (item == 0) {
                                                            value = reader.d(dataIndex);
                                                        }
                                                        break;
                                                    } catch (IOException e) {
                                                        throw new IllegalStateException("File may be corrupt due to invalid data index size",
                                                                e);
                                                    }
                                                case BYTE:
                                                    value = reader.a.readByte();
                                                    break;
                                                case SHORT:
                                                    value = reader.a.readShort();
                                                    break;
                                                case INTEGER:
                                                    value = reader.a.readInt();
                                                    break;
                                                case LONG:
                                                    value = reader.a.readLong();
                                                    break;
                                                default:
                                                    throw new IllegalStateException("Unknown type " + reader.c[0].b[item].a);
                                            }
                                        }
                                    } catch (IOException e) {
                                        throw new IllegalStateException("Seek data from a corrupt file", e);
                                    }
                                }
                            }
                            // The entry must be a String; a boxed number from a scalar kind would
                            // fail this cast with ClassCastException.
                            String pinyin = (String) value;
                            // A null or empty entry is logged and leaves pinyins null. Otherwise
                            // the comma-separated readings are split, and an entry "zhong,chong"
                            // yields "zhong" as the target.
                            if (TextUtils.isEmpty(pinyin)) {
                                Log.e("ChinesePinyinConverter",
                                        "The ChinesePinyinConverter dictionary is not correct, need rebuild or reset the ROM.");
                            } else {
                                pinyins = pinyin.split(",");
                            }
                        }
                        ChinesePinyinConverter.Token token = new ChinesePinyinConverter.Token();
                        token.source = Character.toString(ch);
                        // Without readings, the token gets type 3 with the character as its
                        // target. It is then not added directly; the character joins the pending
                        // type-3 run.
                        if (pinyins == null) {
                            token.type = 3;
                            token.target = Character.toString(ch);
                        } else {
                            token.type = 2;
                            token.target = pinyins[0];
                        }
                        int tokenType = token.type;
                        // A type-2 token flushes any pending run and is added on its own, so each
                        // ideograph with a reading becomes a separate token.
                        if (tokenType == 2) {
                            if (builder.length() > 0) {
                                ChinesePinyinConverter.addToken(builder, tokens, lastType);
                            }
                            tokens.add(token);
                            type = 2;
                        } else {
                            if (lastType != tokenType && builder.length() > 0) {
                                ChinesePinyinConverter.addToken(builder, tokens, lastType);
                            }
                            type = token.type;
                            builder.append(ch);
                        }
                        lastType = type;
                        continue;
                    }
                    // Devanagari, U+0900..U+097F, groups into type-4 runs.
                    if (ch >= '\u0900' && ch <= '\u097f') {
                        type = 4;
                        if (lastType != 4 && builder.length() > 0) {
                            ChinesePinyinConverter.addToken(builder, tokens, lastType);
                        }
                        builder.append(ch);
                        lastType = type;
                        continue;
                    }
                    // Any other character joins a type-3 run, flushing first if the pending run
                    // has another type.
                    if (lastType != 3 && builder.length() > 0) {
                        ChinesePinyinConverter.addToken(builder, tokens, lastType);
                    }
                    builder.append(ch);
                } else if (builder.length() > 0) {
                    ChinesePinyinConverter.addToken(builder, tokens, lastType);
                }
                // Reached after both the other-character branch and the space branch, so either
                // one leaves lastType at 3.
                lastType = 3;
            }
            // Flushes the last run, which is where a type-3 ideograph ends up.
            if (builder.length() > 0) {
                ChinesePinyinConverter.addToken(builder, tokens, lastType);
            }
        }
        // No tokens, or a first token with a null or empty target, gives '!'.
        if (tokens.isEmpty()) {
            return INVALID_LETTER;
        }
        String target = tokens.get(0).target;
        return target != null && target.length() > 0 ? target.charAt(0) : INVALID_LETTER;
    }

    /**
     * Counts display width: each char matching [一-龥] (U+4E00..U+9FA5) counts 2 and any other
     * counts 1, so "ab中" gives 4. Counting is per char, so a surrogate pair counts 2.
     */
    public static int length(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int i = 0;
        int i2 = 0;
        while (i < str.length()) {
            int i3 = i + 1;
            if (str.substring(i, i3).matches("[一-龥]")) {
                i2 += 2;
            } else {
                i2++;
            }
            i = i3;
        }
        return i2;
    }
}
