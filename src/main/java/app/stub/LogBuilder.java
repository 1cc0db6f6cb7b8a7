/*
 * Every method but flush throws a NullPointerException, because throw null raises one; flush
 * returns without doing anything.
 */
package app.stub;

public class LogBuilder {
    public LogBuilder setTag(String tag) {
        throw null;
    }

    public void addTriple(String first, String second, String third) {
        throw null;
    }

    public void putValue(String key, Object value) {
        throw null;
    }

    public void flush() {
    }

    public LogBuilder setTagPair(String tag, String value) {
        throw null;
    }
}
