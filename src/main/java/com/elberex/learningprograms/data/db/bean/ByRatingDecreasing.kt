package com.elberex.learningprograms.data.db.bean

/**
 * Flag argument: programs are sorted by rating, highest first.
 */
object ByRatingDecreasing
