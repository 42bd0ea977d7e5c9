/*
 * Wraps a UUID string; no format check is done on it.
 */
package com.elberex.core.data

data class UuidComponent(val uuid: String)
