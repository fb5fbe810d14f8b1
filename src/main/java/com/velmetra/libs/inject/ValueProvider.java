/*
 * Supplies one value on demand; get returns it typed only as Object.
 */
package com.velmetra.libs.inject;

public interface ValueProvider {
    Object get();
}
