package com.elberex.learningprograms.screens.longread

import android.view.View
import android.widget.TextView
import com.elberex.learning_programs.R

/**
 * The views of a longread page's button row (item_longread_button).
 */
internal fun View.nextTextOf(): TextView = findViewById(R.id.next_text)

internal fun View.nextBtnOf(): TextView = findViewById(R.id.next_btn)
