/*
 * Two model kinds, thick and thin, with no fields or methods.
 */
package com.velmetra.libs.tasks;

public enum ModelType {
    TYPE_THICK,
    TYPE_THIN
}
