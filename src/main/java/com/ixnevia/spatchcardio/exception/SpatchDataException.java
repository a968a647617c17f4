/*
 * Checked IOException subtype carrying a message, so IOException handlers also catch it.
 */
package com.ixnevia.spatchcardio.exception;

import java.io.IOException;

public class SpatchDataException extends IOException {
    public SpatchDataException(String message) {
        super(message);
    }
}
