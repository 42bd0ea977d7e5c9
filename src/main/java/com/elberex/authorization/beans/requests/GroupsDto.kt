/*
 * Response listing the groups under an optional parent group, plus shared metadata.
 */
package com.elberex.authorization.beans.requests

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class GroupsDto(
        val groups: List<GroupDto>,
        val parent: GroupDto?,
        meta: Meta
) : SuccessBean(meta)
