/*
 * Holds one conditions text value as a single read-only string.
 */
package com.elberex.rating.services

class ConditionsDto(
    val conditions: String
)
