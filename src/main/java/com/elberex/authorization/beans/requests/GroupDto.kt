/*
 * One group node; path lists its ancestor groups, and parentId and rootId link it into the tree.
 */
package com.elberex.authorization.beans.requests

class GroupDto(
        val id: Int,
        val name: String,
        val order: Int?,
        val parentId : Int?,
        val rootId : Int?,
        val path: List<GroupDto>?,
        val isAvailableOnRegistration: Int?,
        val hasChildren: Int?
)
