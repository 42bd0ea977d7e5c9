package com.elberex.myteam.screens.employees_filter.filters_repositories.repository

import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode

/**
 * Keeps one filter's choices as a tree in memory: the root's children are the top-level entries
 * (form questions or root groups), their children the values the user can check.
 */
abstract class FilterRepository<T> {

    abstract val items: MultiTreeNode<T>

    fun fetch(): MultiTreeNode<T> = items

    /** True when any value of this filter is checked. */
    abstract fun hasSelectedItems(): Boolean
}
