package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.learning_programs.R

/**
 * Finds the "page X of N" tag of a longread page's title row (item_longread_title).
 */
internal class LongreadTitleHolderInfoTagClosure2(private val view: View) : () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView = view.findViewById(R.id.info_tag)
}
