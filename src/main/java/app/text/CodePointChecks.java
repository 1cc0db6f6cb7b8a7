package app.text;

public final class CodePointChecks {
    // Character.toChars throws for any value that is not a valid code point.
    public static void validateCodePoints(int first, int second, int third, int fourth, int fifth) {
        // Arguments are checked left to right; the first invalid one throws
        // IllegalArgumentException and the later ones are not converted.
        String.valueOf(Character.toChars(first));
        String.valueOf(Character.toChars(second));
        String.valueOf(Character.toChars(third));
        String.valueOf(Character.toChars(fourth));
        String.valueOf(Character.toChars(fifth));
    }
}
