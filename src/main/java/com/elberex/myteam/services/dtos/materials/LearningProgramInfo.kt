/*
 * Pairs an optional deadline with its optional completion counts; either may be null
 * independently.
 */
package com.elberex.myteam.services.dtos.materials

class LearningProgramInfo(
        val deadline: Deadline?,
        val deadlineCompletion: DeadlineCompletion?
)
