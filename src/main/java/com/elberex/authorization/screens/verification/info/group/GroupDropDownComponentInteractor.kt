/*
 * Supplies group entries to a select screen from the auth API. getItems either lists a group's
 * children or, for a non-empty query, searches under the parent group. It maps the result into an
 * optional header plus child items and returns them with the paging meta. getParents turns the
 * route of a group into parent items.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.authorization.beans.requests.GroupDto
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Meta
import com.elberex.core.screens.select_screen.SelectComponentInteractor
import com.elberex.core.services.CodeException
import com.elberex.core.toBoolean
import java.net.UnknownHostException

class GroupDropDownComponentInteractor : SelectComponentInteractor() {
    private val apiService by lazy {
        BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    }

    override suspend fun getItems(id: Int,
                                  parentId: Int,
                                  page: Int,
                                  query: String?): Pair<List<ComponentData>, Meta> {

        // Being offline raises the same exception type as a failed host lookup, before any request
        // is made.
        if (!isOnline()) {
            throw UnknownHostException()
        }

        val isSearch = !query.isNullOrEmpty()
        val response = if (!isSearch) {
            apiService.getChildGroups(parentId, id, page)
        } else {
            apiService.getGroupsByParentGroup(parentId, query, page)
        }

        when {
            response.error != null -> {
                // An error takes precedence, so success is force-unwrapped only when error is
                // null.
                throw CodeException(response.error!!.code)
            }
            else -> {
                val apiResponse = response.success!!
                val groups = apiResponse.groups
                // The parent group header is only shown on the first page
                val parent = if (page > 1) null else apiResponse.parent
                // The last header argument is true only when the returned parent is the requested
                // parentId.
                var groupItems = listOfNotNull(parent?.run {
                    mapHeader(this.id, this.name, this.isAvailableOnRegistration.toBoolean(), parentId == this.id)
                })
                groupItems += groups.map {
                    mapChild(it.id,
                            it.name,
                            if (isSearch) getGroupPath(it.path) else null,
                            if (isSearch) true else it.isAvailableOnRegistration.toBoolean(),
                            it.hasChildren.toBoolean())
                }
                return Pair(groupItems, apiResponse.meta)
            }
        }


    }

    override suspend fun getParents(id: Int): List<ComponentData> {
        val response = apiService.getRoute(id)

        // There is no error check here, so a response without success throws.
        val groups = response.success!!.route
        return groups.map {
            mapParent(it.id, it.name)
        }
    }

    /**
     * A null or empty list yields an empty string; names A and B fold to "A / B / " before the
     * trims strip outer spaces and slashes.
     */
    private fun getGroupPath(groups: List<GroupDto>?) = groups?.fold(initial = "") { result, groupDto ->
        "$result${groupDto.name} / "
    }?.trim().orEmpty().trim('/')
}
