// Stand-in for the SMS-understanding library's com.xiaomi.common.StringProcess (text helpers).
package com.xiaomi.common;

public final class StringProcess {
    private StringProcess() {
    }

    /** How many decimal digits the text holds. */
    public static int getNumberCount(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                count++;
            }
        }
        return count;
    }
}
