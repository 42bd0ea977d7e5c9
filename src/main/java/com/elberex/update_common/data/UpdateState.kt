/*
 * Models two update sources: a downloadable APK with size and progress, or a market link.
 */
package com.elberex.update_common.data

sealed class UpdateState {

    data class Apk(
        var link: String? = null,
        var size: Long = 0L,
        var progress: Int? = null
    ) : UpdateState()

    data class Market(
        var link: String? = null,
    ) : UpdateState()
}
