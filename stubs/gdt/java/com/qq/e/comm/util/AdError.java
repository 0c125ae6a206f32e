// Stands in for GDT's AdError.
package com.qq.e.comm.util;

public class AdError {
    private final String errorMsg;

    /**
     * The error code is dropped and there is no getErrorCode here, unlike GDT's AdError, which
     * keeps the code and returns it.
     */
    public AdError(int errorCode, String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
