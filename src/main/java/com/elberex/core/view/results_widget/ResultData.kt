/*
 * Holds one result category's type, module and Amount, plus two mutable display flags.
 */
package com.elberex.core.view.results_widget

class ResultData(
    val type : String,
    val moduleId : Int,
    val moduleName : String,
    val amount : com.elberex.core.view.results_widget.Amount
){
    /**
     * These start as false and true and are not constructor parameters, so they can only be
     * changed by assignment.
     */
    var isEmptyByFilter = false
    var showTotalCount = true

    /**
     * Values for type; "all" sits beside the per-category names.
     */
    companion object {

        const val all = "all"

        const val tests = "tests"

        const val learningPrograms = "learning_programs"

        const val interviews = "interviews"

        const val events = "events"

    }

}
