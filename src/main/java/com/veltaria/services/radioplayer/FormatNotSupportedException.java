/*
 * Checked exception that setUrl declares for a URL it refuses.
 */
package com.veltaria.services.radioplayer;

public class FormatNotSupportedException extends Exception {

    public FormatNotSupportedException(String message) {
        super(message);
    }
}
