/*
 * Holds a numeric error code with its message; only the message can be read back.
 */
package com.game.gp.utils;

public class ErrorInfo {
    private int errorCode;
    private String errorMsg;

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
