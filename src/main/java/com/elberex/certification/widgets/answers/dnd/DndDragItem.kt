/*
 * Pairs a dragged answer view with its answer; container tracks the answer slot holding it.
 */
package com.elberex.certification.widgets.answers.dnd

import android.view.View
import com.elberex.certification.data.answers.DndAnswer

class DndDragItem(val view: View?, val answer: DndAnswer) {
    var container: DndAnswer? = null
}
