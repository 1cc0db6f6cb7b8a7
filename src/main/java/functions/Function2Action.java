package functions;

/**
 * A function of two arguments: the form the callers' lambdas are compiled to.
 */
public interface Function2Action extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
