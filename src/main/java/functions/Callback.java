package functions;

/**
 * A callback of one argument: the form the callers' lambdas are compiled to.
 */
public interface Callback extends kotlin.jvm.functions.Function1<Object, Object> {
}
