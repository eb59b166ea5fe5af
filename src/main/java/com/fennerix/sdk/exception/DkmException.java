/*
 * Checked exception that carries only a message, handed straight to Exception.
 */
package com.fennerix.sdk.exception;

public class DkmException extends Exception {

    public DkmException(String message) {
        super(message);
    }

}
