/*
 * Pairs a user's duration and points with overall totals; the durations are kept as strings.
 */
package com.elberex.core.data

data class StatisticComponentData(val userDuration: String, val duration: String, val userPoints: Int, val allPoints: Int)
