/*
 * Classifies single characters and finds the first letter of a CJK ideograph's pinyin. Both
 * methods first fetch the shared PinyinTokenizer for the application instance. getFirstLetter runs
 * a one-character tokenizing pass. In that pass the ideograph's entry is read from the tokenizer's
 * dictionary reader while holding a lock on that reader, then split at commas, and the first
 * pinyin's first letter becomes the result.
 */
package com.miui.personalassistant.utils;

import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.PAApplication;

import java.io.IOException;
import java.util.ArrayList;

import miuix.core.util.DirectIndexedFile$DataItemDescriptor;
import pinyin.PinyinTokenizer;

/**
 * Holds only static methods and keeps no state of its own.
 */
public final class ChinesePinyinConverter {

    /* 0: CJK ideograph, 1: Latin letter, 2: digit, 3: anything else. */
    public static int getCharType(char c) {
        // The tokenizer is fetched and then null-checked by getClass(), which throws
        // NullPointerException on null, although the classification below looks only at the char.
        PinyinTokenizer pinyinTokenizer = (PinyinTokenizer) PinyinTokenizer.holder.getInstance(PAApplication.instance);
        pinyinTokenizer.getClass();
        if (c >= 19968 && c <= 40869) {
            return 0;
        }
        // For example, 'A' is outside the range and is a letter, so it returns 1; '7' is no letter
        // but a digit, so it returns 2; a space returns 3.
        if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
            return (c < '0' || c > '9') ? 3 : 2;
        }
        return 1;
    }

    /* Returns the first letter of the ideograph's pinyin, or '!' when there is none. */
    public static char getFirstLetter(char c) {
        PinyinTokenizer pinyinTokenizer = (PinyinTokenizer) PinyinTokenizer.holder.getInstance(PAApplication.instance);
        pinyinTokenizer.getClass();
        // Any char outside this range skips the tokenizing and returns '!'.
        boolean isIdeograph = c >= 19968 && c <= 40869;
        if (isIdeograph) {
            // The input is always one char, so the loop below runs once, and for an ideograph it
            // takes the dictionary branch.
            String input = "" + c;
            ArrayList<PinyinTokenizer.PinyinToken> tokens = new ArrayList<>();
            if (!TextUtils.isEmpty(input)) {
                int length = input.length();
                StringBuilder builder = new StringBuilder();
                // tokenType records the kind of text waiting in builder, and addToken flushes
                // builder as one token of that kind whenever the kind changes.
                int tokenType = 1;
                for (int index = 0; index < length; index++) {
                    char ch = input.charAt(index);
                    if (ch == ' ') {
                        if (builder.length() > 0) {
                            PinyinTokenizer.addToken(builder, tokens, tokenType);
                        }
                        tokenType = 3;
                    } else if (ch < '\u0100') {
                        if (index > 0) {
                            char previous = input.charAt(index - 1);
                            // A switch between a digit and a non-digit splits the run, so "ab12"
                            // would become "ab" and "12".
                            if ((previous >= '0' && previous <= '9') != (ch >= '0' && ch <= '9')
                                    && builder.length() > 0) {
                                PinyinTokenizer.addToken(builder, tokens, tokenType);
                            }
                        }
                        if (tokenType != 1 && builder.length() > 0) {
                            PinyinTokenizer.addToken(builder, tokens, tokenType);
                        }
                        builder.append(ch);
                        tokenType = 1;
                    } else {
                        int nextType = 2;
                        if (ch == '\u3007') {
                            PinyinTokenizer.PinyinToken token = new PinyinTokenizer.PinyinToken();
                            token.type = 2;
                            token.target = "ling";
                            if (builder.length() > 0) {
                                PinyinTokenizer.addToken(builder, tokens, tokenType);
                            }
                            tokens.add(token);
                            tokenType = 2;
                        } else if (ch >= '\u4e00' && ch <= '\u9fa5') {
                            miuix.core.util.h_2 reader = pinyinTokenizer.dictionary.reader;
                            String[] pinyinArray = null;
                            if (reader != null) {
                                int offset = ch - 19968;
                                Object value;
                                // Reads the pinyin entry of the ideograph from the dictionary file.
                                synchronized (reader) {
                                    // Each failed check throws instead of returning, so a broken
                                    // dictionary surfaces as an exception from getFirstLetter
                                    // rather than as '!'.
                                    if (reader.a == null) {
                                        throw new IllegalStateException("Get data from a corrupt file");
                                    }
                                    miuix.core.util.h_2.a_2[] kinds = reader.c;
                                    if (kinds.length <= 0) {
                                        throw new IllegalArgumentException("Kind 0 out of range[0, " + reader.c.length + ")");
                                    }
                                    if (kinds[0].b.length <= 0) {
                                        throw new IllegalArgumentException("DataIndex 0 out of range[0, "
                                                + reader.c[0].b.length + ")");
                                    }
                                    System.currentTimeMillis();
                                    // For a negative position no seek is done, and the value is
                                    // taken from the reader's own table instead.
                                    long position = reader.c(offset);
                                    if (position < 0L) {
                                        value = reader.c[0].c[0][0];
                                    } else {
                                        try {
                                            reader.a.seek(position);
                                            value = null;
                                            // Only data index 0 is read, so the loop runs once and
                                            // value ends as that item's content.
                                            for (int dataIndex = 0; dataIndex <= 0; dataIndex++) {
                                                switch (reader.c[0].b[dataIndex].a) {
                                                    case STRING:
                                                    case BYTE_ARRAY:
                                                    case SHORT_ARRAY:
                                                    case INTEGER_ARRAY:
                                                    case LONG_ARRAY:
                                                        try {
                                                            // The variable-size kinds first read an offset and
                                                            // then load the item from it; an IOException here
                                                            // becomes an IllegalStateException that keeps the
                                                            // cause.
                                                            int dataOffset = (int) DirectIndexedFile$DataItemDescriptor.b(reader.a,
                                                                    reader.c[0].b[dataIndex].b);
                                                            if (dataIndex == 0) {
                                                                value = reader.d(dataOffset);
                                                            }
                                                            break;
                                                        } catch (IOException e) {
                                                            throw new IllegalStateException("File may be corrupt due to invalid data index size",
                                                                    e);
                                                        }
                                                    // The fixed-size kinds read a boxed number in place,
                                                    // and such a value makes the String cast below throw
                                                    // ClassCastException.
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
                                                        throw new IllegalStateException("Unknown type "
                                                                + reader.c[0].b[dataIndex].a);
                                                }
                                            }
                                        } catch (IOException e) {
                                            throw new IllegalStateException("Seek data from a corrupt file", e);
                                        }
                                    }
                                }
                                // A null or empty entry is logged and leaves pinyinArray null, the
                                // same as a null reader.
                                String pinyins = (String) value;
                                if (TextUtils.isEmpty(pinyins)) {
                                    Log.e("ChinesePinyinConverter",
                                            "The ChinesePinyinConverter dictionary is not correct, need rebuild or reset the ROM.");
                                } else {
                                    // An entry with several readings, such as "hang,xing", splits
                                    // into two parts; only the first, "hang", is used, which gives
                                    // 'h'.
                                    pinyinArray = pinyins.split(",");
                                }
                            }
                            PinyinTokenizer.PinyinToken token = new PinyinTokenizer.PinyinToken();
                            token.source = Character.toString(ch);
                            // Without a pinyin, the token keeps the ideograph itself as its
                            // target, with type 3.
                            if (pinyinArray == null) {
                                token.type = 3;
                                token.target = Character.toString(ch);
                            } else {
                                token.type = 2;
                                token.target = pinyinArray[0];
                            }
                            // A type-2 token is added at once, after any pending text is flushed;
                            // a type-3 char joins builder instead and becomes a token only when
                            // builder is flushed.
                            if (token.type == 2) {
                                if (builder.length() > 0) {
                                    PinyinTokenizer.addToken(builder, tokens, tokenType);
                                }
                                tokens.add(token);
                            } else {
                                if (tokenType != token.type && builder.length() > 0) {
                                    PinyinTokenizer.addToken(builder, tokens, tokenType);
                                }
                                nextType = token.type;
                                builder.append(ch);
                            }
                            tokenType = nextType;
                        } else if (ch >= '\u0900' && ch <= '\u097f') {
                            if (tokenType != 4 && builder.length() > 0) {
                                PinyinTokenizer.addToken(builder, tokens, tokenType);
                            }
                            builder.append(ch);
                            tokenType = 4;
                        } else {
                            if (tokenType != 3 && builder.length() > 0) {
                                PinyinTokenizer.addToken(builder, tokens, tokenType);
                            }
                            builder.append(ch);
                            tokenType = 3;
                        }
                    }
                }
                // Flushes the text still pending, so the last run is not lost.
                if (builder.length() > 0) {
                    PinyinTokenizer.addToken(builder, tokens, tokenType);
                }
            }
            // The first token's target decides the result; no tokens, or a null or empty target,
            // falls through to '!'.
            if (!tokens.isEmpty()) {
                String firstTarget = tokens.get(0).target;
                if (firstTarget != null && firstTarget.length() > 0) {
                    return firstTarget.charAt(0);
                }
            }
        }
        return '!';
    }
}
