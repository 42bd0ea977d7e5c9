package com.elberex.router.navigation;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;

/**
 * The stack of a router as seen by operators (before a navigation) and controllers (after it).
 */
public class NavigationState<T> {
    private final Node<StackEntry<T>> currentNode;

    public NavigationState(Node<StackEntry<T>> currentNode) {
        this.currentNode = currentNode;
    }

    /**
     * Null when the stack is empty.
     */
    public Node<StackEntry<T>> getCurrentNode() {
        return currentNode;
    }

    /**
     * True for a node past the root of the stack.
     */
    public boolean isEmpty(Node<StackEntry<T>> node) {
        return node == null;
    }
}
