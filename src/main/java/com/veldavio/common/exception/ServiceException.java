/*
 * A CommonException subtype that only passes its message up, so callers tell it apart by its type.
 */
package com.veldavio.common.exception;

public class ServiceException extends CommonException {
    public ServiceException(String message) {
        super(message);
    }
}
