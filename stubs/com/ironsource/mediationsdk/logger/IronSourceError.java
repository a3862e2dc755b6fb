/*
 * Exposes the code and message only through toString, with no getters.
 */
package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the IronSource ads SDK: the error a failed load or show reports.
 */
public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
