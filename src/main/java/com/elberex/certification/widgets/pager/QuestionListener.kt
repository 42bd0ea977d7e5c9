/*
 * Callback for a question page's selection change and its position.
 */
package com.elberex.certification.widgets.pager

import com.elberex.certification.data.Question

interface QuestionListener {
    fun onSelect(item: Question<*>, position: Int, hasSelection: Boolean)
}
