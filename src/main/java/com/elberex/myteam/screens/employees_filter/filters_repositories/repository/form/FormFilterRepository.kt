/*
 * Keeps form filters as a tree in a singleton. Below the root sit form questions, each with an id
 * and a null formQuestionId; below those sit chosen answers, whose formQuestionId points at their
 * question and whose value holds the answer text. insertOrUpdateFilterItem grows or updates the
 * answer level, and the lookup, check and reset methods walk the tree from fetch() to read or
 * rewrite FilterState values. An incoming answer updates the first node with the same value,
 * whichever question that node sits under.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form

import com.elberex.core.data.FilterState
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.FilterRepository
import com.elberex.myteam.services.dtos.filter.FilterFormQuestionDto

import javax.inject.Singleton

@Singleton
class FormFilterRepository : FilterRepository<FormFilterRepository.FormFilterBody>() {

    /**
     * The root holds the no-argument FormFilterBody, whose ids are -1 and whose state is UNDEF.
     */
    override val items: MultiTreeNode<FormFilterBody> = MultiTreeNode(FormFilterBody())

    /**
     * If no node has the same value, the answer is attached to the direct child of fetch() whose
     * id equals formQuestionId, and it is dropped when no such question exists. If a node does
     * match, only its state is replaced.
     */
    fun insertOrUpdateFilterItem(value: FormFilterBody?) {

        val node = getFormAnswerByValueOrNull(formQuestionValue = value?.value)
        if (node == null) {
            val questionNode =
                fetch().subtrees().firstOrNull { it.data().id == value?.formQuestionId }
            if (questionNode != null) {
                value?.let { questionNode.add(MultiTreeNode(it)) }
            }
            return
        } else {
            node.data()?.state = value?.state
            return
        }
    }

    fun getStateFormItem(value: String?) : FilterState? {
        return getFormAnswerByValueOrNull(value)?.data()?.state
    }

    /**
     * Reports CHECKED if any answer directly under the question with this id is checked, and
     * UNCHECKED otherwise, including when the question is not found. The result is never UNDEF or
     * INDETERMINATE.
     */
    fun getStateRootForm(id: Int?) : FilterState {
        var state: FilterState = FilterState.UNCHECKED
        var form: TreeNode<FormFilterBody>? = null
        for (node in fetch().root().subtrees()) {
            if (node.data()?.id == id) {
                form = node
                break
            }
        }
        form?.subtrees()?.forEach {node ->
            if (node.data().state == FilterState.CHECKED) {
                state = FilterState.CHECKED
                return@forEach
            }
        }

        return state
    }

    /**
     * Adds a question node with state UNDEF for each DTO whose id is not yet found in the tree, so
     * repeating a call with the same questions adds nothing new.
     */
    fun addRootForm(formQuestions: List<FilterFormQuestionDto>) {
        formQuestions.map {
            if (getRootFormByIdOrNull(it.id) == null) {
                val node = FormFilterBody(
                    id = it.id,
                    formQuestionId = null,
                    name = it.name,
                    value = null,
                    state = FilterState.UNDEF
                )
                fetch().root().add(MultiTreeNode(node))
            }
        }
    }

    fun getRootFormByIdOrNull(id: Int?): TreeNode<FormFilterBody>? {
        for (node in fetch().root()) {
            if (node.data().id == id) {
                return node
            }
        }
        return null
    }

    private fun getFormAnswerByIdOrNull(formQuestionId: Int?) : TreeNode<FormFilterBody>? {
        for (node in fetch().root()) {
            if (node.data().formQuestionId == formQuestionId) {
                return node
            }
        }
        return null
    }

    private fun getFormAnswerByValueOrNull(formQuestionValue: String?) : TreeNode<FormFilterBody>? {
        for (node in fetch().root()) {
            if (node.data().value == formQuestionValue) {
                return node
            }
        }
        return null
    }

    /**
     * Only direct children of the root are searched for the question, and only that question's
     * immediate answers are set to UNCHECKED.
     */
    fun uncheckFiltersFromRootForm(id: Int) {
        var node: TreeNode<FormFilterBody>? = null
        for (n in fetch().root().subtrees()) {
            if (n.data()?.id == id) {
                node = n
                break
            }
        }

        node?.subtrees()?.forEach {
            it.data().state = FilterState.UNCHECKED
        }
    }

    /**
     * True when any node reached by iterating the root is CHECKED.
     */
    override fun hasSelectedItems() : Boolean {
        fetch().root().forEach{ root ->
            if (root.data().state == FilterState.CHECKED) {
                return true
            }
        }
        return false
    }

    /**
     * Sets every node yielded by iterating the root to UNCHECKED, whatever state it had before.
     */
    fun reset () {
        fetch().root().forEach { node ->
            node.data().state = FilterState.UNCHECKED
        }
    }

    class FormFilterBody(
        val id: Int?,
        val formQuestionId: Int?,
        val name: String?,
        val value: String?,
        var state: FilterState?

    ) {
        constructor() : this( -1, -1, "", "", FilterState.UNDEF)

        /**
         * Equality compares only id and name, so two bodies that differ only in value or state are
         * treated as equal.
         */
        override fun equals(other: Any?) : Boolean {
            other as FormFilterBody
            return id == other.id && name == other.name
        }

        override fun hashCode(): Int {
            var hash = id.hashCode() * 31
            hash = (hash + id.hashCode()) * 31
            hash = (hash + name.hashCode()) * 31
            hash += value.hashCode()

            return hash
        }
    }
}
