/*
 * Drag lifecycle callbacks, called by DndMotionDragListener.
 */
package com.elberex.certification.widgets.pager.dnd

internal interface OnDragListener {
    fun onDragStarted()
    fun onDragLocationChanged(x: Float, y: Float)
    fun onDragEnded()
}
