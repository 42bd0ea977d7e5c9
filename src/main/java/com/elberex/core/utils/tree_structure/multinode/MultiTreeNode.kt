package com.elberex.core.utils.tree_structure.multinode

import com.elberex.core.utils.tree_structure.TreeNode

/**
 * A tree node with any number of subtrees, kept in the order they were added.
 */
open class MultiTreeNode<T>(data: T) : TreeNode<T>(data) {

    private val subtrees = mutableListOf<TreeNode<T>>()

    override fun subtrees(): Collection<TreeNode<T>> = subtrees.toList()

    override fun addSubtree(subtree: TreeNode<T>) {
        subtrees.add(subtree)
    }

    override fun removeSubtree(subtree: TreeNode<T>): Boolean = subtrees.remove(subtree)
}
