/*
 * Holds four integer counts of materials grouped by deadline state.
 */
package com.elberex.core.data

class MaterialDeadlinesCountComponent(
    val notificationApproaching: Int,
    val approaching: Int,
    val overdue: Int,
    val accomplished: Int
)
