/*
 * Fills a linear layout with a frame, a high title text and an answer file view, each set up by
 * its own closure that receives the parent view group; the tablet flag picks the background and
 * whether shadows are added.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.answerFileView
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.layouts.LinearLayoutDsl
import com.elberex.viewdsl.views.shadow
import com.elberex.viewdsl.titleTextHigh

internal class FieldFileHolderLinearLambda(
    private val isTablet: Boolean,
    private val parent: ViewGroup
) : (LinearLayoutDsl) -> Unit {
    override fun invoke(linearLayout: LinearLayoutDsl) {
        linearLayout.id = DslR.idLayout.contentLayout

        linearLayout.background(if (isTablet) R.drawable.bg_popup else R.color.surface)
        // On phones, shadow is called both before and after the three child views.
        if (!isTablet) linearLayout.shadow()

        linearLayout.frame(dsl = FieldFileHolderClosure1x1x1(parent))
        linearLayout.titleTextHigh(dsl = FieldFileHolderClosure1x1x2(parent))
        linearLayout.answerFileView(dsl = FieldFileHolderClosure1x1x3(parent))
        if (!isTablet) linearLayout.shadow()
    }

}
