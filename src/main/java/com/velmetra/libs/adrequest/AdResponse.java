/*
 * Parsed fields of one ad server reply, filled by AdRequestManager.load.
 */
package com.velmetra.libs.adrequest;

public class AdResponse {
    public boolean needsRetry;
    public String statusCode;
}
