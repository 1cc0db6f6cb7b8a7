/*
 * Gives each thread its own StringBuilder, created empty on first get.
 */
package app.log;

public final class ThreadLocalStringBuilder extends ThreadLocal<StringBuilder> {
    @Override
    public final StringBuilder initialValue() {
        return new StringBuilder();
    }
}
