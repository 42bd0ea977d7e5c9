/*
 * Deadline data: a type string, with the companion constants as its known values, plus two
 * nullable times.
 */
package com.elberex.myteam.services.dtos.materials

class Deadline(
        val type: String,
        val time: Long?,
        val notificationTime: Long?
) {
    companion object {
        const val TYPE_RELATIVE = "relative"
        const val TYPE_ABSOLUTE = "absolute"
    }
}
