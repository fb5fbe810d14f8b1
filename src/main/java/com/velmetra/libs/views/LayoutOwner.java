/*
 * Empty type with no members of its own.
 */
package com.velmetra.libs.views;

public class LayoutOwner {
}
