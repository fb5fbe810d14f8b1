/*
 * Chain link with a fixed int tag; next is typed Object, so readers cast it to Node.
 */
package com.velmetra.libs.structures;

/** One link of a singly linked chain, as ToStringBuilder keeps its values. */
public final class Node {
    public final int tag;
    public Object next;
    public Object value;

    public Node(int tag) {
        this.tag = tag;
    }
}
