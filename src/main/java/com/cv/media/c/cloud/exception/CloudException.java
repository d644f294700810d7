/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.cv.media.c.cloud.exception;

public class CloudException extends RuntimeException {
    public CloudException(String message) {
        super(message);
    }
}
