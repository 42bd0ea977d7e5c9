/*
 * Holds one material list entry: module, image, turns, scores, status, type, flags, and optional
 * certificate and deadline data.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class MaterialListBean(
        val id: Int,
        val name: String?,
        val moduleId: Int,
        val moduleName: String?,
        val image: Image?,
        val currentTurn: Int,
        val turns: Int,
        val startDate: Long,
        val activity: Long,
        val order: Int,
        val status: MaterialStatus,
        val type: ResultType,
        val isNew: Boolean,
        val isAvailable: Boolean,
        val hasNewResults: Boolean,
        val isChecking: Boolean,
        val maxScores: Int,
        val userScore: Int,
        val certificate: Certificate? = null,
        val deadlineForPassingAt: Long? = null,
        val deadlineForPassingNoticeForTime: Long? = null,
        val deadlineTitleInfo: Pair<CharSequence, Int>? = null) : Comparable<MaterialListBean> {

    /**
     * Mutable and outside the constructor, so it starts at 0 and plays no part in equality or
     * ordering.
     */
    var percent: Int = 0

    // Descending by order
    override fun compareTo(other: MaterialListBean) = other.order.compareTo(this.order)

    override fun equals(other: Any?): Boolean {
        if (other != null && other is MaterialListBean) {
            // Beans with the same id but a different type are unequal, e.g. id 5 Test and id 5
            // Survey.
            return other.id == this.id && other.type == this.type
        }
        return false
    }

    /**
     * The hash uses only id, which stays consistent with equals because equal beans always share
     * an id.
     */
    override fun hashCode() = id
}
