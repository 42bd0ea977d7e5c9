/*
 * One test entry with integer flags; completed defaults to -1 when not given.
 */
package com.elberex.core.view.results_widget

class Test(
        val id : Int,
        val name : String,
        val order : Int,
        val isChecking : Int,
        val isChecked : Int,
        val isNew: Int,
        var completed : Int = -1
)
