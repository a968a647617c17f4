/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.ixnevia.spatchcardio.exception;

public class SpatchRuntimeException extends RuntimeException {
    public SpatchRuntimeException(String message) {
        super(message);
    }
}
