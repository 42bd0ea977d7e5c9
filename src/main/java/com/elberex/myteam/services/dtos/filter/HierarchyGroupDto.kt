package com.elberex.myteam.services.dtos.filter

/**
 * One group of a group hierarchy. hasUsers and hasChildren are Int flags (1 = true).
 */
class HierarchyGroupDto(
    val id: Int,
    val name: String?,
    val parentId: Int?,
    val hasUsers: Int,
    val hasChildren: Int
)
