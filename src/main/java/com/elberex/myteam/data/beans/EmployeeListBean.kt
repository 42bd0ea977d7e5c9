/*
 * Holds one team member's list entry: per-module progress counts summed into totals on first
 * access, ordering by order, and case-insensitive name search.
 */
package com.elberex.myteam.data.beans

import com.elberex.commonresources.data.api.Image

class EmployeeListBean(
    val id: Int,
    val name: String = "",
    val image: Image = Image(),
    val order: Int = 0,
    val progress: List<EmployeesProgress> = listOf(),
    val lastActiveDate: String = "",
    val employeesCount: Int = 0,
    isChief: Int = 0
) : Comparable<EmployeeListBean> {

    val totalNotStartedMaterials: Int by lazy { progress.sumOf { it.amount.notStarted } }
    val totalFailedMaterials: Int by lazy { progress.sumOf { it.amount.fail } }
    val totalPassedMaterials: Int by lazy { progress.sumOf { it.amount.success } }
    val totalMaterials: Int by lazy {
        progress.sumOf { it.amount.notStarted + it.amount.fail + it.amount.success }
    }

    /**
     * Only 1 gives true; 0, 2 or any other value gives false.
     */
    val isChief = isChief == 1

    override fun compareTo(other: EmployeeListBean): Int = order.compareTo(other.order)

    /**
     * Only the query is trimmed of spaces and control characters at both ends; an empty trimmed
     * query matches every name.
     */
    fun filter(search: String) = name.lowercase().contains(search.lowercase().trim { it <= ' ' })

    companion object {
        const val TYPE_TOP_MANAGER = 0
        const val TYPE_MANAGER = 1
        const val TYPE_EMPLOYEE = 2
    }
}
