package functions;

/**
 * A function of no arguments that returns a value: the form the callers' lambdas are compiled to.
 */
public interface NoArgSupplier extends kotlin.jvm.functions.Function0<Object> {
}
