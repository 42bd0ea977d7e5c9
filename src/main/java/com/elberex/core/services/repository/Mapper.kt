package com.elberex.core.services.repository

/**
 * Turns one model into another (network → database, database → screen rows).
 */
interface Mapper<From, To> {
    fun map(from: From): To
}
