/*
 * Checked exception with a message, raised for proxy cache failures.
 */
package com.velmetra.libs.proxycache;

public class ProxyException extends Exception {

    public ProxyException(String message) {
        super(message);
    }
}
