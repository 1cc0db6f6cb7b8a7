package com.miui.personalassistant.base.exception;

/**
 * Because this extends RuntimeException, it is unchecked: throwers need no throws clause and
 * callers need not catch it. Each constructor passes its arguments unchanged to the matching
 * RuntimeException constructor and adds no state of its own.
 */
public class WrongParameterizeTypeException extends RuntimeException {

    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public WrongParameterizeTypeException() {
        super();
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the specified detail
     * message.
     *
     * @param s the detail message for this exception.
     */
    public WrongParameterizeTypeException(String s) {
        super(s);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace, the specified detail message
     * and the specified cause.
     *
     * @param message the detail message for this exception.
     * @param cause   the cause of this exception. A {@code null} value is
     *                permitted, and indicates that the cause is nonexistent or unknown.
     */
    public WrongParameterizeTypeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the specified cause.
     *
     * @param cause the cause of this exception. A {@code null} value is permitted,
     *              and indicates that the cause is nonexistent or unknown.
     */
    public WrongParameterizeTypeException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace, the specified detail message,
     * the specified cause, suppression enabled or disabled, and writable stack trace enabled or
     * disabled.
     *
     * @param message            the detail message for this exception.
     * @param cause              the cause of this exception. A {@code null} value
     *                           is permitted, and indicates that the cause is nonexistent or
     *                           unknown.
     * @param enableSuppression  whether or not suppression is enabled for this
     *                           exception.
     * @param writableStackTrace whether or not the stack trace for this exception should
     *                           be writeable.
     */
    public WrongParameterizeTypeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
