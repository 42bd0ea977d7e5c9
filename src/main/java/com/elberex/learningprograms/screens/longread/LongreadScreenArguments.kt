/*
 * Carries a longread's id, title and download status into its screen.
 */
package com.elberex.learningprograms.screens.longread

import com.elberex.screens.ScreenArguments

class LongreadScreenArguments(
    val id: Int,
    val title: String,
    val downloadStatus: String
) : ScreenArguments
