/*
 * A reviewer known by id; every other property may be null.
 */
package com.elberex.tasks.data.api.response

import com.elberex.commonresources.data.api.ApiFile

class ReviewerData(

    val id: Int,

    val type: String?,

    val isDeleted: Int?,

    val avatar : ApiFile?,

    val name: String?

)
