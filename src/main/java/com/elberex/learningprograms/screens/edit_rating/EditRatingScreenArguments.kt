/*
 * Passes a starting rating, program id and assessment-change flag (default false) into the rating
 * screen.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.screens.ScreenArguments

class EditRatingScreenArguments(
        val rating: Float,
        val programId: Int,
        val isChangeAssessments: Boolean = false) : ScreenArguments
