package com.elberex.dataset.tree;

/**
 * Node of a tree that is walked from a leaf up to the root through the parents.
 */
public class Node<T> {
    private final T data;
    private final Node<T> parent;

    public Node(T data, Node<T> parent) {
        this.data = data;
        this.parent = parent;
    }

    public T getData() {
        return data;
    }

    /**
     * Null for the root.
     */
    public Node<T> getParent() {
        return parent;
    }
}
