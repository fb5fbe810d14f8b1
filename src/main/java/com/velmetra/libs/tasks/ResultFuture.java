/*
 * Minimal future: a done check and a blocking get.
 */
package com.velmetra.libs.tasks;

import java.util.concurrent.ExecutionException;

public interface ResultFuture {
    boolean isDone();

    Object get() throws InterruptedException, ExecutionException;
}
