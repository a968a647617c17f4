/*
 * Checked IOException subtype carrying a message and caught by any IOException handler.
 */
package com.ixnevia.spatchcardio.exception;

import java.io.IOException;

public class SpatchStreamException extends IOException {
    public SpatchStreamException(String message) {
        super(message);
    }
}
