/*
 * String constants for material status values; "failure" and "fail" are separate values, and
 * nothing here maps one to the other.
 */
package com.elberex.core.data

class MaterialStatuses {

    companion object {

        const val STATUS_NONE = "none"

        const val STATUS_IN_PROGRESS = "in_progress"

        const val STATUS_COMPLETED = "completed"

        const val STATUS_APPOINTED = "appointed"

        const val STATUS_CHECKING = "checking"

        const val STATUS_CHECKED = "checked"

        const val STATUS_FAILURE = "failure"

        const val STATUS_FAIL = "fail"

    }

}
