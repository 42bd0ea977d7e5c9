package com.elberex.core.utils.tree_structure

import java.util.LinkedList

/**
 * A node of a tree that holds one value. Iterating a node walks it and all its descendants,
 * the node first (pre-order).
 */
abstract class TreeNode<T>(private var data: T) : Iterable<TreeNode<T>> {

    private var parent: TreeNode<T>? = null

    fun data(): T = data

    fun setData(data: T) {
        this.data = data
    }

    fun parent(): TreeNode<T>? = parent

    abstract fun subtrees(): Collection<TreeNode<T>>

    protected abstract fun addSubtree(subtree: TreeNode<T>)

    /**
     * Hangs the subtree under this node, taking it from its former parent.
     */
    open fun add(subtree: TreeNode<T>): Boolean {
        subtree.parent?.removeSubtree(subtree)
        subtree.parent = this
        addSubtree(subtree)
        return true
    }

    protected abstract fun removeSubtree(subtree: TreeNode<T>): Boolean

    fun root(): TreeNode<T> {
        var node: TreeNode<T> = this
        while (true) {
            node = node.parent ?: return node
        }
    }

    /**
     * The nodes from this one down to the descendant, both included.
     */
    fun path(descendant: TreeNode<T>): Collection<TreeNode<T>> {
        val path = LinkedList<TreeNode<T>>()
        var node: TreeNode<T>? = descendant
        while (node != null) {
            path.addFirst(node)
            if (node === this) return path
            node = node.parent
        }
        throw IllegalArgumentException("The node is not a descendant of this one")
    }

    override fun iterator(): Iterator<TreeNode<T>> {
        val nodes = mutableListOf<TreeNode<T>>()
        fun walk(node: TreeNode<T>) {
            nodes.add(node)
            node.subtrees().forEach { walk(it) }
        }
        walk(this)
        return nodes.iterator()
    }
}
