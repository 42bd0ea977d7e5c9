/*
 * Group hierarchy: the root group from key root_group, the listed groups and response meta.
 */
package com.elberex.myteam.services.dtos.filter

import com.elberex.core.data.api.Meta
import com.google.gson.annotations.SerializedName

class GroupsHierarchyResponse(
    @SerializedName("root_group")
    val rootGroup: HierarchyGroupDto,
    val groups: List<HierarchyGroupDto>,
    val meta: Meta
)
