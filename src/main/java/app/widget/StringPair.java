package app.widget;

import java.util.Objects;

/**
 * A widget's event as the trackers read it: its event code first, and a second value with it.
 * The code is also readable as {@link #eventCode}.
 */
public class StringPair {
    public final String first;
    public final String second;
    public final String eventCode;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
        this.eventCode = first;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StringPair)) {
            return false;
        }
        StringPair other = (StringPair) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "StringPair{" + first + ", " + second + '}';
    }
}
