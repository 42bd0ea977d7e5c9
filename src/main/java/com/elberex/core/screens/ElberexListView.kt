package com.elberex.core.screens

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter

/**
 * The list view the app's list screens extend. Adds a switch that stops the user from scrolling
 * the list while it is off (e.g. while a search covers it).
 */
abstract class ElberexListView<PRESENTER : ListPresenter<*, *, *, *>, ADAPTER : RecyclerView.Adapter<*>> :
    AndroidListView<PRESENTER, ADAPTER>() {

    var scrolableEnable = true

    override fun bindView(view: View) {
        super.bindView(view)
        recyclerView?.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Taking the move gestures away from the list keeps it where it is.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean =
                !scrolableEnable && e.actionMasked == MotionEvent.ACTION_MOVE
        })
    }
}
