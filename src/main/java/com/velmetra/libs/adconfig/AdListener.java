/*
 * Receives an ad reply or, through AdRequestManager.fail, a failure code.
 */
package com.velmetra.libs.adconfig;

import com.velmetra.libs.adrequest.AdResponse;

public interface AdListener {
    void onResponse(AdResponse response);

    void onFailed(int code);
}
