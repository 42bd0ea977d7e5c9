/*
 * List item holding either a rating or a loading placeholder, told apart by type; isSelected is
 * its only mutable field.
 */
package com.elberex.rating.screens.main.holders

import com.elberex.rating.data.beans.Rating

class RatingItem(val type: Int, val obj: Any, var isSelected: Boolean = false) {

    /**
     * Unchecked cast: on a loading item obj is Unit, so reading this throws ClassCastException;
     * check isRating first.
     */
    val rating: Rating
        get() = obj as Rating

    val isLoading: Boolean
        get() = type == typeLoading

    val isRating: Boolean
        get() = type == typeRating

    companion object {
        const val typeRating = 0
        const val typeLoading = 1

        @JvmStatic
        fun loading(): RatingItem {
            return RatingItem(typeLoading, Unit)
        }

        @JvmStatic
        fun rating(item: Rating): RatingItem {
            return RatingItem(typeRating, item)
        }
    }
}
