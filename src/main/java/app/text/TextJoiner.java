package app.text;

import java.util.List;

public final class TextJoiner {
    public static String join(String str, String str2, List list) {
        StringBuilder sb2 = new StringBuilder(str);
        sb2.append(list);
        // The list is appended via its toString, so join("<", ">", [a, b]) gives "<[a, b]>".
        sb2.append(str2);
        return sb2.toString();
    }
}
