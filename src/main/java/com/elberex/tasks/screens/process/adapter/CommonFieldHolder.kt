/*
 * Base holder for form field rows that builds a field's title from its component data and can
 * clear the row's error state. getTitle reads the TitleComponent and adds a coloured asterisk when
 * an IsRequiredComponent is present. clearError removes IsErrorComponent and redraws the row
 * through refreshState.
 */
package com.elberex.tasks.screens.process.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

abstract class CommonFieldHolder(view: View) : ComponentHolder(view) {
    fun getTitle(): SpannableStringBuilder {
        val title = actualData.data[TitleComponent::class.java] as? TitleComponent
        return SpannableStringBuilder(title?.title).apply {
            if (actualData.data[IsRequiredComponent::class.java] is IsRequiredComponent) {
                // The non-breaking space keeps the asterisk on the same line as the last word of
                // the title.
                append("\u00a0*")
                val start = length - 1
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.wrong
                        )
                    ), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    open fun clearError() {
        if (actualData.contains(IsErrorComponent))
        {
            actualData -= IsErrorComponent
            // The row is redrawn only when the error marker was actually present, so clearing an
            // error on an already clean row does nothing.
            refreshState(actualData)
        }
    }
}
