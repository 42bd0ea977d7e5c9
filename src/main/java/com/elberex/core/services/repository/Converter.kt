package com.elberex.core.services.repository

/**
 * Turns repository data into what a screen shows.
 */
interface Converter<Data, Result> {
    fun convert(data: Data): Result
}
