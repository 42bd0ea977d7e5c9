/*
 * Shows questions as horizontal pages, one per screen, in an inflated LimitedRecyclerView whose
 * PagerSnapHelper settles every swipe on a single item. Page navigation reads the current index
 * from a PageScrollListener, which also receives the OnPageChangeListener. Each target is clamped
 * to the adapter's range before scrolling. setAdapter must be given a QuestionAdapter before
 * setData, setPage, nextPage, prevPage or getCurrentItem are called, because these cast the
 * adapter and throw IllegalStateException otherwise. Separately, touch dispatch drops focus from
 * an EditText and hides the keyboard when the user taps outside it.
 */
package com.elberex.certification.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.certification.data.Question
import com.elberex.certification.widgets.pager.PageScrollListener
import com.elberex.certification.widgets.pager.QuestionAdapter
import kotlin.math.max
import kotlin.math.min

class CertificationView : FrameLayout {

    /**
     * Reused for every ACTION_DOWN and filled by getGlobalVisibleRect, so no Rect is allocated per
     * touch.
     */
    private var focusedViewRect = Rect()

    /**
     * Resolved on first use, which in prepare comes only after the layout has been inflated into
     * this view.
     */
    private val recyclerView: LimitedRecyclerView by lazy { findViewById<LimitedRecyclerView>(R.id.list) }

    /**
     * Its position is the page index used by getPosition, nextPage and prevPage.
     */
    private var pageScrollListener = PageScrollListener()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        prepare(context)
    }

    // Touching outside the focused EditText clears its focus and hides the keyboard
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // The cast requires this view's context to be an Activity.
            val v = (context as Activity).currentFocus
            if (v is EditText) {
                v.getGlobalVisibleRect(focusedViewRect)
                if (!focusedViewRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is still dispatched, so the tap that hid the keyboard also reaches the
        // children.
        return super.dispatchTouchEvent(ev)
    }

    private fun prepare(context: Context) {
        // Lets this container take focus when the EditText gives it up.
        isFocusable = true
        isFocusableInTouchMode = true
        LayoutInflater.from(context)
            .inflate(R.layout.layout_certification, this)

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Makes each fling or drag stop on exactly one item, so the list behaves as pages.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        recyclerView.addOnScrollListener(pageScrollListener)
        // With no item animator, adapter changes redraw in place without change animations.
        recyclerView.itemAnimator = null
    }

    fun setAdapter(adapter: QuestionAdapter) {
        recyclerView.adapter = adapter
    }

    /**
     * Returns 0 when no adapter is set, unlike getAdapter, which throws.
     */
    fun getItemCount(): Int =
        recyclerView.adapter?.itemCount ?: 0

    /**
     * On the last page the clamp keeps the target on that page, so nothing moves.
     */
    fun nextPage() {
        setPage(getPosition() + 1, true)
    }

    fun prevPage() {
        setPage(getPosition() - 1, true)
    }

    /**
     * With 5 items, setPage(7, false) scrolls to 4 and setPage(-1, true) scrolls smoothly to 0.
     */
    fun setPage(position: Int, smooth: Boolean) {
        val clamped = clampPosition(position)
        if (smooth) {
            recyclerView.smoothScrollToPosition(clamped)
        } else {
            recyclerView.scrollToPosition(clamped)
        }
    }

    fun getPosition() =
        pageScrollListener.position

    fun getCurrentItem(): Question<*> {
        return getAdapter().items[clampPosition(getPosition())]
    }

    fun isScrollEnabled(): Boolean =
        recyclerView.isScrollEnabled

    fun setScrollEnabled(value: Boolean) {
        recyclerView.isScrollEnabled = value
    }

    fun setPageChangeListener(pageChangeListener: OnPageChangeListener?) {
        pageScrollListener.setPageChangeListener(pageChangeListener)
    }

    fun setData(questionList: List<Question<*>>) {
        getAdapter().setItems(questionList)
    }

    /**
     * Example: with 3 items, pos 5 gives min(2, 5) = 2, then max(0, 2) = 2.
     */
    private fun clampPosition(pos: Int) =
        max(0, min(getAdapter().itemCount - 1, pos))

    /**
     * The safe cast yields null when no adapter or another adapter type is set, which leads to the
     * exception.
     */
    private fun getAdapter(): QuestionAdapter =
        recyclerView.adapter as? QuestionAdapter ?: throw IllegalStateException(
            "adapter must be implementation of QuestionAdapter"
        )
}
