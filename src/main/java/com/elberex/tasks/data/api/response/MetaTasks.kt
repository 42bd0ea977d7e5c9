/*
 * Task-list metadata; the no-argument constructor zeroes hasNew and all four Pagination arguments.
 */
package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.Pagination

class MetaTasks(

    val hasNew: Int,

    val pagination: Pagination

) {

    @Suppress("unused")
    constructor() : this(0, Pagination(0, 0, 0, 0))

}
