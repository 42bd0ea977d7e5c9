/*
 * Puts a LinearPaginationRecyclerView with ten 100-pixel rows into a 1000×500 activity, so about
 * five rows fit at once. It records every offset and direction the list asks its
 * OffsetPaginationListener for. Tests set the server's total and page limit and the window's
 * offset, scroll to the ends with scrollTo, and compare the recorded requests. Each test builds
 * its own activity and list, and asked starts empty for each test instance.
 */
package com.elberex.core.view.pagination

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

// Events paging: the list holds a window of the server's list and asks for the page before
// it at the top and the page after it at the bottom, one at a time, never past either end.
@RunWith(RobolectricTestRunner::class)
class LinearPaginationRecyclerViewTest {

    private class Rows(var count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(parent.context).apply {
                // Fixed 100-pixel rows make it predictable which positions are on screen after
                // each scroll.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemCount() = count
    }

    private val asked = mutableListOf<Pair<Int, DirectionLoading>>()

    private fun list(): LinearPaginationRecyclerView {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val list = LinearPaginationRecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = Rows(10)
        activity.setContentView(list, ViewGroup.LayoutParams(1000, 500))
        list.setOffsetListener(object : OffsetPaginationListener {
            override fun onScrollToOffset(offset: Int, direction: DirectionLoading) {
                asked += offset to direction
            }
        })
        return list
    }

    private fun LinearPaginationRecyclerView.scrollTo(position: Int) {
        scrollToPosition(position)
        // The explicit measure and layout place the rows at the new position. Idling the main
        // looper runs the posted scroll callbacks before the test checks asked.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 500)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun asksForPageBeforeAtTopAndAfterAtBottomOnceEach() {
        val list = list()
        list.updateTotalAndLimit(total = 40, limit = 10)
        // The window holds items 10 to 19 of 40, so there is a page before it (offset 0) and a
        // page after it (offset 20).
        list.setOffset(offset = 10, countElements = 10)

        // Reaching position 9 at the bottom asks for offset 20, which is the window's offset 10
        // plus its 10 elements.
        list.scrollTo(9)
        list.scrollTo(0)
        // still waiting for the bottom page: nothing more is asked
        assertEquals(listOf(20 to DirectionLoading.BOTTOM_LOADING), asked)

        // Reports the bottom page as loaded, which ends the wait.
        list.updateOffsetDirection(20, 10, DirectionLoading.BOTTOM_LOADING)
        // Leaving the top first makes the return to position 0 a new arrival at the top.
        list.scrollTo(6)
        list.scrollTo(0)
        // 0 is the window's offset 10 minus the limit 10.
        assertEquals(0 to DirectionLoading.TOP_LOADING, asked.last())
    }

    @Test
    fun asksNothingWhenTheWindowHoldsTheWholeList() {
        val list = list()
        list.updateTotalAndLimit(total = 10, limit = 10)
        // Offset 0 with all 10 of the 10 elements leaves no page on either side.
        list.setOffset(offset = 0, countElements = 10)

        list.scrollTo(9)
        list.scrollTo(0)
        assertEquals(emptyList<Pair<Int, DirectionLoading>>(), asked)
    }
}
