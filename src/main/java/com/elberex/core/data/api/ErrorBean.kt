/*
 * Keeps an error code and message plus errorLog; log reads its first entry, and setting null
 * leaves errorLog unchanged.
 */
package com.elberex.core.data.api

open class ErrorBean<R> {
    @JvmField
    var code = 0
    @JvmField
    var message = ""
    var errorLog: List<R> = emptyList()

    var log: R?
        get() = errorLog.firstOrNull()
        set(value) {
            if (value != null){
                errorLog = listOf(value)
            }
        }
}
