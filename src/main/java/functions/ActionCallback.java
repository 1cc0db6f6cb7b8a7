package functions;

/**
 * An action of no arguments run for its result: the form the callers' lambdas are compiled to.
 */
public interface ActionCallback extends kotlin.jvm.functions.Function0<Object> {
}
