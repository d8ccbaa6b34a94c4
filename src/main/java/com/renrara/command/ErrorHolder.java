package com.renrara.command;

/**
 *
 * Holds an error so that it can be checked later.
 */
public class ErrorHolder {

    private Throwable error;

    /**
     * Passing null clears the error, and hasError returns false afterwards.
     */
    public void setError(Throwable error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }

}
