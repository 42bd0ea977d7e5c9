/*
 * Four integer counts grouped by deadline state: notification approaching, approaching, overdue
 * and accomplished.
 */
package com.elberex.myteam.services.dtos.materials

class DeadlineCompletion(
        val notificationApproaching: Int,
        val approaching: Int,
        val overdue: Int,
        val accomplished: Int
)
