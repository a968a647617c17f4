/*
 * Checked IOException subtype that can be made with or without a message and is caught by any
 * IOException handler.
 */
package com.ixnevia.spatchcardio.exception;

import java.io.IOException;

public class SpatchException extends IOException {
    public SpatchException() {
        super();
    }

    public SpatchException(String message) {
        super(message);
    }
}
