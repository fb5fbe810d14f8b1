/*
 * An immutable status code; for code 4, toString gives ConnectionStatus{statusCode=4}.
 */
package com.velmetra.libs.apistatus;

/** The outcome of a connection attempt; statusCode 0 is success. */
public final class ConnectionStatus {
    public final int statusCode;

    public ConnectionStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionStatus{statusCode=" + statusCode + "}";
    }
}
