package functions;

/**
 * A function of one argument: the form the callers' lambdas are compiled to.
 */
public interface ValueFunction extends kotlin.jvm.functions.Function1<Object, Object> {
}
