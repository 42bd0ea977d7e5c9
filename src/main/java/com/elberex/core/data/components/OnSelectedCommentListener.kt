/*
 * Callbacks for selecting a comment item or clicking answer, with optional arguments.
 */
package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

interface OnSelectedCommentListener {
    fun onCommentSelected(item: ComponentData, argument: String? = null)
    fun onAnswerClick(item: ComponentData, argument: String? = null)
}
