/*
 * Checked exception carrying a message and, optionally, the cause behind it.
 */
package com.veldavio.common.exception;

public class CommonException extends Exception {
    public CommonException(String message) {
        super(message);
    }

    public CommonException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
