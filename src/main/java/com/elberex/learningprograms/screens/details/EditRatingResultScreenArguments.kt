package com.elberex.learningprograms.screens.details

import com.elberex.screens.ResultScreenArguments

/**
 * What the rating screen hands back: whether an earlier rating was changed (rather than a first
 * one given).
 */
class EditRatingResultScreenArguments(
    val isChangeAssessment: Boolean
) : ResultScreenArguments()
