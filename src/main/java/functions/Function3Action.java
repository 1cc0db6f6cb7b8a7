package functions;

/**
 * A function of three arguments: the form the callers' lambdas are compiled to.
 */
public interface Function3Action extends kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
}
