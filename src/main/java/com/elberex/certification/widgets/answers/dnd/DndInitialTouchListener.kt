package com.elberex.certification.widgets.answers.dnd

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Starts dragging an answer when it is touched: the drag carries the [DndDragItem] of
 * [getDragContent] as its local state, which the containers' DndAnswerContainerDragListener reads
 * on the drop. Nothing is dragged while there is no content.
 */
abstract class DndInitialTouchListener : View.OnTouchListener {

    abstract fun getDragContent(): DndDragItem?

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_DOWN) return false
        val content = getDragContent() ?: return false
        val view = content.view ?: v
        return view.startDragAndDrop(null, View.DragShadowBuilder(view), content, 0)
    }
}
