/*
 * Widget data carrying an array of Test entries.
 */
package com.elberex.core.view.results_widget

class TestData(
    val tests : Array<Test>
) : WidgetData
