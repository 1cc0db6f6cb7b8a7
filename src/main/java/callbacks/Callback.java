package callbacks;

/**
 * A one-argument callback whose result the caller may ignore; callers invoke it as a Kotlin
 * function of one argument.
 */
public interface Callback<T> extends kotlin.jvm.functions.Function1<T, Object> {
}
