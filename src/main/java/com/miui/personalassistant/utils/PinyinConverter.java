/*
 * Classifies single characters and finds the first letter of a Chinese character's pinyin, with
 * both public methods fetching the shared PinyinEngine through INSTANCE_HOLDER and
 * PAApplication.instance. getFirstPinyinLetter splits its input into typed tokens by character
 * class. For a CJK character it reads comma-separated readings from engine.dictionary.reader while
 * holding that reader's lock and keeps the first. It returns the first letter of the first token's
 * target, and characters outside U+4E00..U+9FA5 skip all of this and give '!'.
 */
package com.miui.personalassistant.utils;

import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.PAApplication;

import java.io.IOException;
import java.util.ArrayList;

import miuix.core.util.DirectIndexedFile$DataItemDescriptor;
import miuix.core.util.h_2;
import pinyin.PinyinEngine;

public final class PinyinConverter {
    private static PinyinEngine getPinyinEngine() {
        return (PinyinEngine) PinyinEngine.INSTANCE_HOLDER.get(PAApplication.instance);
    }

    /**
     * Returns 0 for U+4E00..U+9FA5, 1 for ASCII letters, 2 for ASCII digits and 3 for everything
     * else, so 'A' gives 1, '7' gives 2, and ' ' or a full-width letter gives 3.
     */
    public static int getCharType(char ch) {
        // The shared engine is fetched before classifying.
        getPinyinEngine();
        if (ch >= '\u4e00' && ch <= '\u9fa5') {
            return 0;
        }
        if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
            return 1;
        }
        if (ch >= '0' && ch <= '9') {
            return 2;
        }
        return 3;
    }

    /**
     * Returns '!' when ch is outside the range or no token with a non-empty target results;
     * exceptions from a corrupt or mis-shaped dictionary are not caught here.
     */
    public static char getFirstPinyinLetter(char ch) {
        PinyinEngine engine = getPinyinEngine();
        if (ch >= '\u4e00' && ch <= '\u9fa5') {
            // The tokenizer below runs over this one-character string, so its loop makes a single
            // pass.
            String text = "" + ch;
            ArrayList<PinyinEngine.PinyinToken> tokens = new ArrayList<>();
            if (!TextUtils.isEmpty(text)) {
                int length = text.length();
                StringBuilder builder = new StringBuilder();
                // tokenType records the class of the text buffered in builder (1 Latin-1, 2 a
                // converted reading, 3 other text, 4 Devanagari); a change of class flushes
                // builder into tokens through PinyinEngine.addToken.
                int tokenType = 1;
                for (int index = 0; index < length; index++) {
                    char current = text.charAt(index);
                    // A space is never buffered: it flushes any pending run and sets the class to
                    // 3.
                    if (current == ' ') {
                        if (builder.length() > 0) {
                            PinyinEngine.addToken(builder, tokens, tokenType);
                        }
                        tokenType = 3;
                    } else if (current < '\u0100') {
                        if (index > 0) {
                            char previous = text.charAt(index - 1);
                            // Switching between a digit and a non-digit inside Latin-1 text starts
                            // a new token, so "ab12" becomes "ab" and "12".
                            if ((previous >= '0' && previous <= '9') != (current >= '0' && current <= '9')
                                    && builder.length() > 0) {
                                PinyinEngine.addToken(builder, tokens, tokenType);
                            }
                        }
                        if (tokenType != 1 && builder.length() > 0) {
                            PinyinEngine.addToken(builder, tokens, tokenType);
                        }
                        builder.append(current);
                        tokenType = 1;
                    } else {
                        int nextType = 2;
                        // U+3007 becomes its own type 2 token with the fixed target "ling", after
                        // any pending run is flushed.
                        if (current == '\u3007') {
                            PinyinEngine.PinyinToken token = new PinyinEngine.PinyinToken();
                            token.type = 2;
                            token.target = "ling";
                            if (builder.length() > 0) {
                                PinyinEngine.addToken(builder, tokens, tokenType);
                            }
                            tokens.add(token);
                            tokenType = 2;
                        } else if (current >= '\u4e00' && current <= '\u9fa5') {
                            // Looks up the pinyin list of the character in the indexed dictionary.
                            h_2 reader = engine.dictionary.reader;
                            String[] pinyins = null;
                            if (reader != null) {
                                // 19968 is 0x4E00, so the first character of the range maps to
                                // index 0 and U+4E01 maps to 1.
                                int dataIndex = current - 19968;
                                Object data;
                                // Locking the reader keeps one thread's seek and the reads that
                                // follow it from interleaving with another thread's lookup.
                                synchronized (reader) {
                                    // These checks raise IllegalStateException or
                                    // IllegalArgumentException, which propagate out of
                                    // getFirstPinyinLetter.
                                    if (reader.a == null) {
                                        throw new IllegalStateException("Get data from a corrupt file");
                                    }
                                    h_2.a_2[] kinds = reader.c;
                                    if (kinds.length <= 0) {
                                        throw new IllegalArgumentException("Kind 0 out of range[0, " + reader.c.length + ")");
                                    }
                                    if (kinds[0].b.length <= 0) {
                                        throw new IllegalArgumentException("DataIndex 0 out of range[0, "
                                                + reader.c[0].b.length + ")");
                                    }
                                    System.currentTimeMillis();
                                    long offset = reader.c(dataIndex);
                                    // A negative offset from reader.c(dataIndex) skips the seek
                                    // and takes reader.c[0].c[0][0] as the data.
                                    if (offset < 0L) {
                                        data = reader.c[0].c[0][0];
                                    } else {
                                        try {
                                            reader.a.seek(offset);
                                            data = null;
                                            // The loop visits only item 0, the first descriptor of
                                            // kind 0, whose type decides how the value at the
                                            // seeked position is read.
                                            for (int item = 0; item <= 0; item++) {
                                                switch (reader.c[0].b[item].a) {
                                                    case STRING:
                                                    case BYTE_ARRAY:
                                                    case SHORT_ARRAY:
                                                    case INTEGER_ARRAY:
                                                    case LONG_ARRAY:
                                                        try {
                                                            // For string and array kinds an index is read using
                                                            // reader.c[0].b[item].b and then resolved through
                                                            // reader.d.
                                                            int valueIndex = (int) DirectIndexedFile$DataItemDescriptor.b(reader.a,
                                                                    reader.c[0].b[item].b);
                                                            if (item == 0) {
                                                                data = reader.d(valueIndex);
                                                            }
                                                            break;
                                                        } catch (IOException e) {
                                                            throw new IllegalStateException("File may be corrupt due to invalid data index size",
                                                                    e);
                                                        }
                                                    case BYTE:
                                                        data = reader.a.readByte();
                                                        break;
                                                    case SHORT:
                                                        data = reader.a.readShort();
                                                        break;
                                                    case INTEGER:
                                                        data = reader.a.readInt();
                                                        break;
                                                    case LONG:
                                                        data = reader.a.readLong();
                                                        break;
                                                    default:
                                                        throw new IllegalStateException("Unknown type "
                                                                + reader.c[0].b[item].a);
                                                }
                                            }
                                        } catch (IOException e) {
                                            throw new IllegalStateException("Seek data from a corrupt file", e);
                                        }
                                    }
                                }
                                String pinyinText = (String) data;
                                // An empty or null entry is logged and leaves pinyins null;
                                // otherwise the readings are split on commas, so "hang,xing" puts
                                // "hang" first.
                                if (TextUtils.isEmpty(pinyinText)) {
                                    Log.e("ChinesePinyinConverter",
                                            "The ChinesePinyinConverter dictionary is not correct, need rebuild or reset the ROM.");
                                } else {
                                    pinyins = pinyinText.split(",");
                                }
                            }
                            PinyinEngine.PinyinToken token = new PinyinEngine.PinyinToken();
                            token.source = Character.toString(current);
                            // Without readings the character keeps its own text as target with
                            // type 3; with readings the first one becomes the target.
                            if (pinyins == null) {
                                token.type = 3;
                                token.target = Character.toString(current);
                            } else {
                                token.type = 2;
                                token.target = pinyins[0];
                            }
                            int resultType = token.type;
                            // A type 2 token is added whole after the pending run is flushed,
                            // while a type 3 character joins any run of type 3 text in builder.
                            if (resultType == 2) {
                                if (builder.length() > 0) {
                                    PinyinEngine.addToken(builder, tokens, tokenType);
                                }
                                tokens.add(token);
                            } else {
                                if (tokenType != resultType && builder.length() > 0) {
                                    PinyinEngine.addToken(builder, tokens, tokenType);
                                }
                                nextType = token.type;
                                builder.append(current);
                            }
                            tokenType = nextType;
                        } else if (current >= '\u0900' && current <= '\u097f') {
                            // Characters in U+0900..U+097F, the Devanagari block, are grouped into
                            // one type 4 run.
                            if (tokenType != 4 && builder.length() > 0) {
                                PinyinEngine.addToken(builder, tokens, tokenType);
                            }
                            builder.append(current);
                            tokenType = 4;
                        } else {
                            // Every other character joins a type 3 run.
                            if (tokenType != 3 && builder.length() > 0) {
                                PinyinEngine.addToken(builder, tokens, tokenType);
                            }
                            builder.append(current);
                            tokenType = 3;
                        }
                    }
                }
                // The last pending run is flushed after the loop, so no buffered text is lost.
                if (builder.length() > 0) {
                    PinyinEngine.addToken(builder, tokens, tokenType);
                }
            }
            if (!tokens.isEmpty()) {
                // For a dictionary hit "hang" the first token's target yields 'h'; a null or empty
                // target falls through to '!'.
                String firstTarget = tokens.get(0).target;
                if (firstTarget != null && firstTarget.length() > 0) {
                    return firstTarget.charAt(0);
                }
            }
        }
        return '!';
    }
}
