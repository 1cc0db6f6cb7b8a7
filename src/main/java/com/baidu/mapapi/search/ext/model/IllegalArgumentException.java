package com.baidu.mapapi.search.ext.model;

/**
 * Unchecked. Inside this package the simple name refers to this class, not to
 * java.lang.IllegalArgumentException.
 */
public class IllegalArgumentException extends RuntimeException{
    /**
     * Constructs an {@code IllegalArgumentException} with no detail message.
     */
    public IllegalArgumentException() {
    }

    /**
     * Constructs an {@code IllegalArgumentException} with the specified detail
     * message.
     *
     * @param s
     *            the detail message.
     */
    public IllegalArgumentException(String s) {
        super(s);
    }
}
