/*
 * Unchecked wrapper that keeps the given exception as its cause, letting checked exceptions pass
 * through code that cannot declare them.
 */
package com.ixnevia.spatchcardio.exception;

public class SpatchWrappedException extends RuntimeException {
    public SpatchWrappedException(Exception e) {
        super(e);
    }
}
