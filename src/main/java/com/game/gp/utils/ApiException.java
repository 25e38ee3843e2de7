/*
 * Checked exception that carries an ErrorInfo holding an error code and message, with an optional
 * cause.
 */
package com.game.gp.utils;

public class ApiException extends Exception {
    ErrorInfo error;

    public ApiException(ErrorInfo error) {
        this(error, null);
    }

    public ApiException(int errorCode, String errorMsg) {
        this(new ErrorInfo(errorCode, errorMsg));
    }

    public ApiException(ErrorInfo error, Exception innerException) {
        // The exception message is taken from the ErrorInfo, so error must be non-null here.
        super(error.getErrorMsg(), innerException);

        this.error = error;
    }

    public ApiException(int errorCode, String errorMsg, Exception innerException) {
        this(new ErrorInfo(errorCode, errorMsg), innerException);
    }

    public ErrorInfo getError() {
        return error;
    }
}
