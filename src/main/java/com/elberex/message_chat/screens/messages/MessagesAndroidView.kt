/*
 * Shows the message list through a MergeAdapter that places a tag-group adapter ahead of the
 * message adapter, so message positions are offset by the tag count. The scroll-up button and the
 * sync menu item call the presenter, and list scrolling shows or hides that button. The presenter
 * pushes items, tags, scroll requests and error notices back through the public methods. Both
 * adapters are lazy and read presenter when first used.
 */
package com.elberex.message_chat.screens.messages

import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.MergeAdapter
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.Notifier
import com.elberex.core.view.adapters.tags.TagGroupAdapter
import com.elberex.core.view.adapters.tags.withTagMore
import com.elberex.message_chat.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MessagesAndroidView : ElberexListView<
        MessagesPresenter, MergeAdapter
        >() {

    private val stringProvider: MessagesStringProvider = BaseApp.getApplication().assembly
        .getInstance(MessagesStringProvider::class.java)
    private val scrollUp: FloatingActionButton by bind<FloatingActionButton>(R.id.scroll_up)
    private val listView: RecyclerView by bind<RecyclerView>(R.id.list)

    // withTagMore takes the presenter's router, and the presenter also serves as the tag click
    // handler.
    private val tagsAdapter: TagGroupAdapter by lazy {
        TagGroupAdapter(
            withTagMore(presenter.router),
            presenter
        )
    }

    private val messagesAdapter: MessagesComponentAdapter by lazy {
        MessagesComponentAdapter(presenter)
    }

    override fun bindView(view: View) {
        scrollUp.setOnClickListener {
            presenter.onScrollUpClick()
        }
        // The button hides at the top of the list and whenever dy >= 0 (scrolling down or no
        // vertical motion). For example, dy = -12 with the first visible item at 5 shows it.
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = listView.layoutManager
                (layoutManager as? LinearLayoutManager)?.run {
                    if (this.findFirstVisibleItemPosition() == 0 || dy >= 0) {
                        hideScrollUpFab()
                    } else {
                        showScrollUpFab()
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // The parent setup runs after the listeners are attached.
        super.bindView(view)
    }

    override fun getTitle() = context.getString(R.string.messages_notifications_tab_name)

    fun setItems(beanList: List<ComponentData>) {
        messagesAdapter.setItems(beanList)
    }

    fun setTags(items: List<ComponentData>) {
        tagsAdapter.setItems(items)
    }

    override fun getMenuResourceId(): Int = R.menu.message_main_menu

    override fun onMenuItemSelected(menuItem: MenuItem) = when (menuItem.itemId) {
        R.id.sync -> {
            presenter.onRefreshClick()
            true
        }
        else -> super.onMenuItemSelected(menuItem)
    }

    override fun getLayoutId(): Int = R.layout.screen_admin_channel

    // Isolated view types and stable ids stop the tag and message adapters from clashing when they
    // reuse the same type numbers or item ids.
    override fun createAdapter(): MergeAdapter {
        return MergeAdapter(
            MergeAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(MergeAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build(),
            tagsAdapter, messagesAdapter
        )
    }

    override fun isSwipeEnabled() = true

    // The position goes straight to the message adapter, so it is a message index, not a
    // merged-list index.
    override fun refreshItem(position: Int) {
        messagesAdapter.notifyItemChanged(position)
    }

    fun showNetworkErrorToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showCodeError(code: Int) {
        Notifier.notify(root, stringProvider.getErrorText(code), Notifier.Length.LONG)
    }

    fun showScrollUpFab() {
        scrollUp.show()
    }

    fun hideScrollUpFab() {
        scrollUp.hide()
    }

    // The order is used as a merged-list position, so position 0 is the first tag row when tags
    // exist.
    fun scrollToPosition(order: Int) {
        hideScrollUpFab()
        listView.smoothScrollToPosition(order)
    }

    fun scrollToMessagePosition(order: Int) {
        // Adds the tag rows to reach the message in the merged list; 3 tags and message 4 give
        // position 7, reached without animation.
        listView.scrollToPosition(tagsAdapter.itemCount + order)
    }

    fun scrollUp() {
        // Posting defers the scroll until the root's queued work, such as pending layout, has run.
        root.post {
            listView.smoothScrollToPosition(0)
        }
    }

    fun refreshTagItem(item: ComponentData) {
        tagsAdapter.notifyItemChanged(item)
    }
}
