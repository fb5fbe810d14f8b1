package com.velmetra.libs.dispatch;

/** A unit of work handed to a Dispatcher. */
public interface DispatchEvent extends Runnable {
}
