package com.elberex.core.data.api;

/**
 * Envelope of every server response: {"success": S, "error": {code, message, log: L}}.
 * Exactly one of the two is normally present; isError tells which.
 * Kept in Java so callers may read the flag both as {@code isError()} and as {@code isError}.
 */
public class BaseElberexBean<SUCCESS, ERROR_LOG_DATA> {

    public SUCCESS success;

    public ErrorBean<ERROR_LOG_DATA> error;

    public BaseElberexBean() {
    }

    public BaseElberexBean(SUCCESS response) {
        this.success = response;
    }

    public BaseElberexBean(ErrorBean<ERROR_LOG_DATA> error) {
        this.error = error;
    }

    public BaseElberexBean(SUCCESS response, ErrorBean<ERROR_LOG_DATA> error) {
        this.success = response;
        this.error = error;
    }

    /**
     * True when the server sent an error block, whatever success holds.
     */
    public boolean isError() {
        return error != null;
    }
}
