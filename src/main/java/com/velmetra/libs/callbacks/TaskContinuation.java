/*
 * Maps a result to the next task and may throw.
 */
package com.velmetra.libs.callbacks;

import com.velmetra.libs.async.PendingResult;

public interface TaskContinuation {
    PendingResult then(Object result) throws Exception;
}
