package com.elberex.learningprograms.data.db.tables

/**
 * Orders programs for the "by decreasing mark" sort, by the same rule as the component comparator:
 * programs with 5 or more feedbacks first, then by average mark, then by order, all descending.
 */
class LearningProgramRatingComparator : Comparator<LearningProgram> {

    override fun compare(o1: LearningProgram, o2: LearningProgram): Int {
        val lEnough = o1.feedbackCount >= MIN_FEEDBACK_COUNT
        val rEnough = o2.feedbackCount >= MIN_FEEDBACK_COUNT
        if (lEnough != rEnough) {
            return if (lEnough) -1 else 1
        }
        val result = o1.feedbackAverageMark.compareTo(o2.feedbackAverageMark)
        if (result == 0) {
            return -o1.order.compareTo(o2.order)
        }
        return -result
    }

    companion object {
        private const val MIN_FEEDBACK_COUNT = 5
    }
}
