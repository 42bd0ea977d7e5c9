/*
 * Handles drops onto an answer container. A drop is accepted only into an empty ViewGroup; the
 * dragged view is then moved there from its current parent, and the subclass is told through
 * onDragEnded.
 */
package com.elberex.certification.widgets.answers.dnd

import android.view.DragEvent
import android.view.View
import android.view.ViewGroup

abstract class DndAnswerContainerDragListener : View.OnDragListener {

    override fun onDrag(v: View?, event: DragEvent): Boolean {
        // Throws if the drag did not start with a DndDragItem as its local state.
        val content = event.localState as DndDragItem
        val view = content.view

        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> return true
            DragEvent.ACTION_DRAG_ENDED -> return true
            DragEvent.ACTION_DROP -> {
                val vg = v as ViewGroup
                if (vg.childCount > 0) return false

                val owner = view?.parent
                if (view == null || owner == null) return false

                (owner as ViewGroup).removeView(view)

                vg.addView(view)

                onDragEnded(content)

                return true
            }
            else -> {
                return false
            }
        }
    }

    protected abstract fun onDragEnded(item: DndDragItem)

}
