/*
 * Placeholder holder around a blank View; binding any item changes nothing.
 */
package com.elberex.certification.widgets.answers

import android.content.Context
import android.view.View

class EmptyViewHolder<T>(context: Context) : AnswersViewHolder<T>(View(context)) {

    override fun update(item: T) {
        // do nothing
    }

}
