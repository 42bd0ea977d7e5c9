/*
 * Declares a single operation, sendLastActive, which implementations provide.
 */
package com.elberex.core.services

interface ElberexApiService {
    fun sendLastActive()
}
