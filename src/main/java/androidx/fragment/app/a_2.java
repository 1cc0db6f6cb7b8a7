package androidx.fragment.app;

public final class a_2 {
    /** The builder's text followed by the throwable's message (a null message appends as "null"). */
    public static String b(Throwable e, StringBuilder builder) {
        return builder.append(e.getMessage()).toString();
    }
}
