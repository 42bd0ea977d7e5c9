/*
 * Key and value pair whose type constant, from the companion, selects how the pair is handled,
 * optionally tied to a parentId.
 */
package com.elberex.core.data.api

class KeyValue(
    val key: String,

    val value: String,

    val type: Int = typeNone,

    val parentId: Int? = null
) {

    /**
     * These are plain Int codes, and any other number is also accepted as a type.
     */
    companion object {
        const val typeNone = 0
        const val typePhone = 1
        const val typeEmail = 2
        const val typePhoneEmpty = 3
        const val typeEmailEmpty = 4
        const val typeChiefEmail = 5
        const val typeChiefPhone = 6
        const val typeGroup = 7
    }
}
