package com.elberex.profile.data

/**
 * Holds the ratings as an array, not a list, in the order received.
 */
class RatingsDto(
    val ratings: Array<RatingDto>
)
