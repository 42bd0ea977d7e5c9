/*
 * Rating list users together with the accompanying meta block.
 */
package com.elberex.rating.services.dtos

class RatingResponse(
    val users: List<RatingDto>,
    val meta: Meta
)
