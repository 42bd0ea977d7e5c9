package com.elberex.core.services

/**
 * An error answer of the server. needUpdate is set for the codes after which the app must not go
 * on loading data (update required, logout, access code).
 */
class UpdateException(
    message: String,
    val errorCode: Int,
    val needUpdate: Boolean
) : Exception(message) {

    fun shouldStopSync(): Boolean = needUpdate
}
