/*
 * Turns a view's drag events into the three OnDragListener callbacks. It returns true for the
 * events it handles so that the view keeps receiving the drag, and false for any other event.
 */
package com.elberex.certification.widgets.pager.dnd

import android.view.DragEvent
import android.view.View

internal class DndMotionDragListener(private val dragListener: OnDragListener) : View.OnDragListener {
    override fun onDrag(parentView: View, event: DragEvent): Boolean {
        return when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                dragListener.onDragStarted()
                true
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                dragListener.onDragLocationChanged(event.x, event.y)
                true
            }
            // A drop inside the view is followed by ACTION_DRAG_ENDED, so onDragEnded can be
            // called twice for one drag.
            DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED -> {
                dragListener.onDragEnded()
                true
            }
            else -> false
        }
    }

}
