/*
 * Renders a class name with the values of a Node chain whose head is an empty sentinel; tail
 * starts at that head.
 */
package com.velmetra.libs.support;

import com.velmetra.libs.structures.Node;

/** Gives ClassName{v1, v2} from the values of the Nodes chained after the head. */
public final class ToStringBuilder {
    private final String className;
    private final Node head = new Node(0);
    public Object tail = head;

    public ToStringBuilder(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(className).append('{');
        String separator = "";
        // Example: head followed by nodes holding a and 1 gives Name{a, 1}; with no nodes it gives
        // Name{}.
        for (Node node = (Node) head.next; node != null; node = (Node) node.next) {
            sb.append(separator).append(node.value);
            separator = ", ";
        }
        return sb.append('}').toString();
    }
}
