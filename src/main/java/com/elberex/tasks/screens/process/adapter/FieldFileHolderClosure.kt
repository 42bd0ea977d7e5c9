/*
 * Builds a vertical linear layout inside the given frame and hands its contents to
 * FieldFileHolderLinearLambda, passing the tablet flag and parent view group through unchanged.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.linearLayout

internal class FieldFileHolderClosure(
    private val isTablet: Boolean,
    private val parent: ViewGroup
) : Function1<FrameGroupDsl, Unit> {
    override fun invoke(frame: FrameGroupDsl) {
        frame.linearLayout(
            orientation = LinearLayout.VERTICAL,
            dsl = FieldFileHolderLinearLambda(isTablet, parent)
        )
    }
}
