package com.elberex.core.data

/**
 * Number of reviews.
 */
class ReviewCountComponent(val count: Int)
