/*
 * Orders components for the descending-mark sort: components with a FeedbackComponent come before
 * those without, and among them those with at least ProgramReview.MIN_REVIEW_COUNT feedbacks come
 * before those with fewer. Within each group a higher average mark goes first, and equal marks
 * fall back to the OrderComponent value, higher first.
 */
package com.elberex.learningprograms.filters

import com.elberex.core.data.ComponentData
import com.elberex.core.data.OrderComponent
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.learningprograms.services.repo.FeedbackComponent

class LearningProgramComponentsRatingComparator : Comparator<ComponentData> {

    override fun compare(o1: ComponentData?, o2: ComponentData?): Int {
        // A null on either side is reported as equal rather than throwing.
        if (o1 == null || o2 == null) {
            return 0
        }
        val lComponent = o1.data[FeedbackComponent::class.java] as? FeedbackComponent
        val rComponent = o2.data[FeedbackComponent::class.java] as? FeedbackComponent

        val lHasFeedback = lComponent != null
        val rHasFeedback = rComponent != null
        if (lHasFeedback && rHasFeedback) {
            // Items with at least 5 feedbacks go before items with fewer; within a group, higher mark first
            if ((lComponent?.feedbackCount ?: 0) >= ProgramReview.MIN_REVIEW_COUNT && (rComponent?.feedbackCount ?: 0) >= ProgramReview.MIN_REVIEW_COUNT ||
                (lComponent?.feedbackCount ?: 0) < ProgramReview.MIN_REVIEW_COUNT && (rComponent?.feedbackCount ?: 0) < ProgramReview.MIN_REVIEW_COUNT) {
                val result = (lComponent?.feedbackAverageMark ?: 0.0)
                    .compareTo(rComponent?.feedbackAverageMark ?: 0.0)
                if (result == 0) {
                    val lOrder =
                            (o1.data[OrderComponent::class.java] as? OrderComponent)?.order ?: -1
                    val rOrder =
                            (o2.data[OrderComponent::class.java] as? OrderComponent)?.order ?: -1

                    // On equal marks the larger order value goes first; a missing OrderComponent
                    // counts as -1, so it sorts after any component whose order is 0 or more.
                    return -lOrder.compareTo(rOrder)
                }
                // Negating reverses the natural order: marks 4.5 and 4.0 make compareTo return 1,
                // which becomes -1, so 4.5 sorts first.
                return -result
            } else if ((lComponent?.feedbackCount ?: 0) >= ProgramReview.MIN_REVIEW_COUNT && (rComponent?.feedbackCount ?: 0) < ProgramReview.MIN_REVIEW_COUNT) {
                return -1
            } else if ((lComponent?.feedbackCount ?: 0) < ProgramReview.MIN_REVIEW_COUNT && (rComponent?.feedbackCount ?: 0) >= ProgramReview.MIN_REVIEW_COUNT) {
                return 1
            }
            return 0
        } else if (lHasFeedback && !rHasFeedback){
            return -1
        } else if (!lHasFeedback && rHasFeedback){
            return 1
        } else {
            // When neither side has feedback, order is still descending, but here a missing
            // OrderComponent counts as 0, not -1.
            val lOrder = (o1.data[OrderComponent::class.java] as? OrderComponent)?.order ?: 0
            val rOrder = (o2.data[OrderComponent::class.java] as? OrderComponent)?.order ?: 0

            return -lOrder.compareTo(rOrder)
        }

    }
}
