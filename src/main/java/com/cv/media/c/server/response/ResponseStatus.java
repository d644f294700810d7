/*
 * Code and message of a server reply. ServerRequest also builds one itself for client errors.
 */
package com.cv.media.c.server.response;

public class ResponseStatus {
    public static final String SUCCESS = "0";

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Success means the code equals "0" exactly. A null code, or any other code such as "1.0.0",
     * is a failure.
     */
    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }
}
