/*
 * Pairs pagination data with the metadata of one group.
 */
package com.elberex.myteam.services.dtos.filter

import com.elberex.core.data.api.Pagination

class ChildGroupMeta(
    val pagination: Pagination,
    val group: GroupMeta
)
