/*
 * One user's rating entry, built directly or from a RatingDto under a given rating id, and ordered
 * by its order field.
 */
package com.elberex.rating.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.rating.services.dtos.RatingDto

class Rating(val ratingId: Int, val userId: Int, val name: String, val points: Int, val image: Image?, val updatedAt: Long, val order: Int, val isCurrentUser: Boolean = false) : Comparable<Rating> {
    constructor(ratingId: Int, dto: RatingDto, isCurrentUser: Boolean) : this(ratingId, dto.id, dto.name, dto.points, dto.image, dto.updatedAt, dto.order, isCurrentUser)

    /**
     * Only order is compared, so entries with equal order compare as 0 even when points differ;
     * order 2 sorts before order 5.
     */
    override fun compareTo(other: Rating): Int {
        return this.order.compareTo(other.order)
    }
}
