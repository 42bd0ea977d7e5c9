/*
 * Keeps group filter entries in a tree under a synthetic root, whose direct children are the root
 * groups added from GroupDto lists. Lookups search the tree returned by fetch() with predicates on
 * id and the isParentInList flag, and the first match wins. Selection changes write
 * GroupFilterBody.state in place on the shared nodes.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group

import com.elberex.authorization.beans.requests.GroupDto
import com.elberex.core.data.FilterState
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.FilterRepository
import java.util.Locale
import javax.inject.Singleton

@Singleton
class GroupFilterRepository : FilterRepository<GroupFilterRepository.GroupFilterBody>() {

	class GroupFilterBody(
		val parentId: Int?, // Id логически родительского узла в древовидной структуре пользователей
		val id: Int?,
		val rootId: Int?,
		val name: String?,
		val isParentInList: Boolean?,
		val hasChild: Boolean?,
		val hasUsers: Boolean?,
		val isRootGroup: Boolean?,
		var state: FilterState?,
	) {
		/**
		 * Placeholder root with every id set to -1 and an UNDEF state, so no real group id matches
		 * it.
		 */
		constructor() : this( // Пустой конструктор только для root
			-1, -1, -1, "", false, true, false, false, FilterState.UNDEF
		)

		override fun equals(other: Any?): Boolean {
			other as GroupFilterBody
			return name == other.name &&
					id == other.id &&
					hasChild == other.hasChild
		}

		/**
		 * Hashes only id and hasChild, which equals also compares, so equal bodies always get
		 * equal hashes even though name is ignored here.
		 */
		override fun hashCode(): Int {
			var result = id?.hashCode() ?: 0
			result = 31 * result + (hasChild?.hashCode() ?: 0)
			return result
		}
	}

	override val items: MultiTreeNode<GroupFilterBody> = MultiTreeNode(GroupFilterBody())

	/**
	 * Only direct children of the root are searched, so a nested id matches nothing. On a match,
	 * every node reached by forEach under it is marked UNCHECKED.
	 */
	fun uncheckFiltersFromRootGroup(id: Int) {
		fetch()
			.root()
			.subtrees()
			.firstOrNull { node ->
				node?.data()?.id == id
			}
			?.forEach { data ->
				val filterBody = data.data()
				filterBody.state = FilterState.UNCHECKED
			}
	}

	/**
	 * The group node itself is never examined, only what lies beneath its subtrees. For example,
	 * one INDETERMINATE grandchild makes the result CHECKED. An unknown id or a childless group
	 * yields UNCHECKED.
	 */
	fun getStateRootGroup(id: Int?): FilterState {
		var result: FilterState = FilterState.UNCHECKED
		val root = fetch().root()

		val group = root.subtrees().find {
			it.data()?.id == id
		}

		group?.subtrees()?.forEach {
			it.forEach { item ->
				if (item.data().state == FilterState.CHECKED || item.data().state == FilterState.INDETERMINATE) {
					result = FilterState.CHECKED
				}
			}
		}

		return result
	}

	override fun hasSelectedItems(): Boolean {
		val group = fetch()
			.root()
			.find {
				(it.data() as? GroupFilterBody)?.state == FilterState.CHECKED
			}

		return group != null
	}

	/**
	 * Ids that already exist as root groups are skipped, so repeated calls add no duplicates. The
	 * dto id fills parentId, id and rootId alike.
	 */
	fun addRootGroup(groups: List<GroupDto>) {
		groups.forEach {
			val group = getRootGroupOrNullById(it.id)
			if (group == null) {
				val bodyGroup = GroupFilterBody(
					it.id,
					it.id,
					it.id,
					it.name,
					false,
					true,
					false,
					true,
					FilterState.UNCHECKED
				)
				fetch().root().add(MultiTreeNode(bodyGroup))
			}
		}
	}

	private fun getRootGroupOrNullById(id: Int): TreeNode<GroupFilterBody>? {
		return fetch().root().find {
			it.data()?.id == id && it.data()?.isRootGroup == true
		}
	}

	/**
	 * Requires isParentInList to be false, so bodies with a null flag never match.
	 */
	fun getParentGroupOrNull(parentId: Int?): TreeNode<GroupFilterBody>? {
		return fetch().root().find {
			(it.data()?.id == parentId) && it.data()?.isParentInList == false
		}
	}

	fun getGroupOrNullById(id: Int?): TreeNode<GroupFilterBody>? {
		return fetch().root().find {
			(it.data()?.id == id) && it.data()?.isParentInList == false
		}
	}

	fun getParentInListOrNullById(id: Int?): TreeNode<GroupFilterBody>? {
		return fetch().root().find {
			(it.data()?.id == id) && it.data()?.isParentInList == true
		}
	}

	fun getStateGroupItem(id: Int?): FilterState? {
		return fetch().root().find {
			it.data()?.id == id
		}?.data()?.state
	}

	fun getStateParentInListItem(id: Int?): FilterState? {
		return fetch().root().find {
			(it.data()?.id == id) && it.data()?.isParentInList == true
		}?.data()?.state
	}

	fun selectAll(groupId: Int?) {
		val group = getGroupOrNullById(groupId)
		group?.forEach {
			it.data().state = FilterState.CHECKED
		}
	}

	fun resetAll(groupId: Int?) {
		val group = getGroupOrNullById(groupId)
		group?.forEach {
			it.data().state = FilterState.UNCHECKED
		}
	}

	fun isEmptySubtree(groupId: Int?): Boolean {
		return getGroupOrNullById(groupId)?.subtrees()?.isEmpty() == true
	}

	/**
	 * Resolves groupId to its rootId and searches only that root group's tree. It matches
	 * case-insensitively under the default locale and excludes entries with isParentInList set.
	 */
	fun search(searchQuery: String, groupId: Int): MutableList<TreeNode<GroupFilterBody>> {
		val result = mutableListOf<TreeNode<GroupFilterBody>>()

		val groupFilterBody = getGroupOrNullById(groupId)?.data()
		val rootNode = if (groupFilterBody != null && groupFilterBody.rootId != null) {
			getRootGroupOrNullById(groupFilterBody.rootId)
		} else {
			null
		}

		rootNode?.forEach {
			if (it.data()?.name?.lowercase(Locale.getDefault())?.contains(searchQuery.lowercase(Locale.getDefault())) == true
				&& it.data()?.isParentInList == false
			) {
				result.add(it)
			}
		}

		// Results are sorted by name, with null names first.
		if (result.size > 1) {
			result.sortBy {
				it.data()?.name
			}
		}

		return result
	}

	/**
	 * Clears the state of every node reached from the root, including the placeholder root.
	 */
	fun reset() {
		fetch().root().forEach {
			it.data().state = FilterState.UNCHECKED
		}
	}
}
