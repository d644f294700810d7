/*
 * Unchecked exception carrying the ResponseStatus that caused it. Its message is the status msg,
 * and ServerRequest raises it for both server and client failures.
 */
package com.cv.media.c.server.exception;

import com.cv.media.c.server.response.ResponseStatus;

public class ServerException extends RuntimeException {
    private final ResponseStatus status;

    public ServerException(ResponseStatus status) {
        super(status.getMsg());
        this.status = status;
    }

    public ResponseStatus getStatus() {
        return status;
    }
}
