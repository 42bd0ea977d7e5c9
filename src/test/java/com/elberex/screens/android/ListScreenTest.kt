/*
 * A list screen's presenter fills the adapter in viewCreated; the adapter keeps the strings and
 * notifies on each change, and each row holder writes its item into a TextView and reports clicks
 * to the presenter. showItemsScreen builds an activity, a router with the module and only the
 * showed operator, roots the screen and idles the main looper so rows are bound before a test
 * looks at them. The tests then check the binding and clicks, the switch to the empty view, and a
 * swipe refresh that ends when the data changes.
 */
package com.elberex.screens.android

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.R
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.app.operators.AndroidScreenShowedNavigationOperator
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import javax.inject.Inject

// A list screen binds the presenter's items into its rows and switches to the empty view when
// the list has no more than getMinCount() items.
@RunWith(RobolectricTestRunner::class)
class ListScreenTest {

    class TestRouter(router: Router<Screen<*, *, *, *, *>>) : RouterWrapper(router) {
        init {
            // Only the showed operator is registered; the tests never navigate away from the root
            // screen.
            router.addOperator(AndroidScreenShowedNavigationOperator())
        }
    }

    class TestModule(router: TestRouter) : ScreenModule<TestRouter, ModuleArguments>(router, Assembly()) {
        override fun getId() = 1
    }

    class ItemsPresenter : ListPresenter<TestRouter, ItemsView, Interactor, ScreenArguments>() {
        val clicked = mutableListOf<String>()
        /**
         * Records view.bySwipe at each refresh; the swipe test expects exactly one entry, true.
         */
        val refreshesBySwipe = mutableListOf<Boolean>()

        override fun viewCreated() {
            // Three items is more than getMinCount() of 1, so the list shows rather than the empty
            // view.
            view.adapter.setItems(listOf("a", "b", "c"))
        }

        override fun onRefresh() {
            // super runs first and bySwipe is read after it; the swipe test expects it to be true
            // at this point.
            super.onRefresh()
            refreshesBySwipe += view.bySwipe
        }
    }

    class ItemHolder(view: View, presenter: ItemsPresenter) : ScreenViewHolder<String, ItemsPresenter>(view, presenter) {
        init {
            // actualData is read when the click happens, so the click reports the item the holder
            // is bound to at that moment.
            itemView.setOnClickListener { presenter.clicked += actualData }
        }

        override fun refreshState(actualData: String) {
            (itemView as TextView).text = actualData
        }
    }

    class ItemsAdapter(presenter: ItemsPresenter) : ListAdapter<ItemsPresenter, String, ItemHolder>(presenter) {
        private val items = mutableListOf<String>()

        fun setItems(items: List<String>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * No bounds check: a position outside 0 until items.size throws IndexOutOfBoundsException.
         */
        override fun getItem(position: Int) = items[position]

        override fun getItemCount() = items.size

        /**
         * Each row is a bare TextView, which is what refreshState and the tests cast itemView to.
         */
        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: ItemsPresenter) =
            ItemHolder(TextView(parent.context), presenter)
    }

    class ItemsView : AndroidListView<ItemsPresenter, ItemsAdapter>() {
        override fun createAdapter() = ItemsAdapter(presenter)
        override fun getEmptyViewLayoutId() = R.layout.screen_stub_frame
        /**
         * With a minimum of 1, a list of exactly one item counts as empty:
         * setItems(listOf("only")) hides the list and shows the empty view.
         */
        override fun getMinCount() = 1
        /**
         * Swipe enabled gives the view a refresh layout; the swipe test reads it with !! and would
         * throw without one.
         */
        override fun isSwipeEnabled() = true
    }

    class ItemsScreen @Inject constructor() : Screen<TestRouter, ItemsPresenter, ItemsView, Interactor, ScreenArguments>(
        ItemsPresenter(), ItemsView(), Interactor()
    )

    private fun showItemsScreen(): TestRouter {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        /**
         * Set as content so the container is attached to the window and gets measured and laid
         * out, which the holder lookup by position relies on.
         */
        activity.setContentView(container)
        val router = TestRouter(Router())
        router.setModule(TestModule(router))
        router.attachViewContainer(activity, container, null, null)

        router.setRoot(ItemsScreen::class.java)
        /**
         * Runs the main looper's pending work so the rows are laid out and bound before returning.
         */
        shadowOf(Looper.getMainLooper()).idle()
        return router
    }

    @Test
    fun bindsItemsIntoRowsAndShowsTheEmptyView() {
        val router = showItemsScreen()
        val view = router.currentScreen.view as ItemsView
        // Position 1 of ["a", "b", "c"] is "b".
        val holder = view.list.findViewHolderForAdapterPosition(1) as ItemHolder

        assertEquals("b", holder.actualData)
        assertEquals("b", (holder.itemView as TextView).text)
        holder.itemView.performClick()
        assertEquals(listOf("b"), (router.currentScreen.presenter as ItemsPresenter).clicked)
        assertEquals(View.VISIBLE, view.list.visibility)

        view.adapter.setItems(listOf("only"))
        assertEquals(View.GONE, view.list.visibility)
        // The empty view's parent is what turns visible, not just the empty view itself.
        assertEquals(View.VISIBLE, (view.emptyView.parent as View).visibility)
    }

    @Test
    fun pullingTheListDownRefreshesThroughThePresenterUntilTheDataChange() {
        val router = showItemsScreen()
        val view = router.currentScreen.view as ItemsView
        val layout = view.refreshLayout!!
        // All three events share one down time; x stays at 50 while y goes 10, 150, 300, a
        // 290-pixel downward drag that the test expects the refresh layout to take as a pull to
        // refresh.
        val time = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 300f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50f, y, 0))
        }

        assertEquals(listOf(true), (router.currentScreen.presenter as ItemsPresenter).refreshesBySwipe)
        assertEquals(true, layout.isRefreshing)
        // New data ends the refresh: isRefreshing goes false and bySwipe is reset.
        view.adapter.setItems(listOf("x", "y"))
        assertEquals(false, layout.isRefreshing)
        assertEquals(false, view.bySwipe)
    }
}
