package com.velmetra.libs.components;

/** Held by a DeferredProvider until its provider is set. */
public interface DeferredHandler {
}
