/*
 * Wraps an array of RatingDto entries as a single value.
 */
package com.elberex.profile.data

import com.elberex.rating.services.dtos.RatingDto

class RatingsDto(
    val ratings: Array<RatingDto>
)
