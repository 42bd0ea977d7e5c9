/*
 * Shows the news feed as a paged RecyclerView list and forwards user actions to NewsFeedPresenter.
 * The presenter pushes data back through the public methods here. Whole lists arrive through
 * setData and addAll, and single rows through updateSingleItem, updateView, removeItemfromList and
 * dropNewComments. A scroll listener reports which items have been seen. A floating action button
 * starts item creation. Downloads first check storage permission. Errors and results are shown as
 * long notifications on the root view.
 */
package com.elberex.message_chat.screens.news_feed

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.bind
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.utils.TakeImageHelper
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.adapter.NewsDisplayItem
import com.elberex.message_chat.screens.news_feed.adapter.NewsFeedAdapter
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions.RxPermissions
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class NewsFeedView @Inject constructor(
    private val takeImageHelper: TakeImageHelper
) : ElberexListView<NewsFeedPresenter, NewsFeedAdapter>() {

    /**
     * Lazy because presenter is only available after the view is attached.
     */
    private val pagination: ScrollDownPagination by lazy {
        // The presenter is the pagination's only input. The same instance goes to the adapter in
        // createAdapter and is reset in resetPage, so neither may run before the presenter is
        // attached.
        ScrollDownPagination(presenter)
    }

    private val actions: FloatingActionButton by bind(R.id.actions)

    override fun createAdapter(): NewsFeedAdapter = NewsFeedAdapter(
        pagination,
        presenter
    )

    override fun getTitle(): String = context.getString(R.string.messages_newsfeed_tab_name)

    override fun getLayoutId(): Int = R.layout.screen_news_feed

    override fun isSwipeEnabled() = true

    override fun getEmptyViewLayoutId(): Int = R.layout.news_empty_view

    override fun bindView(view: View) {
        super.bindView(view)
        list.setHasFixedSize(false)
        // With no item animator, notifyItemChanged in updateView redraws the row in place without
        // a change animation.
        list.itemAnimator = null
        // throttleFirst passes the first tap and drops any further taps for the next 600 ms, so a
        // fast double tap calls onCreateItemClick once.
        RxView.clicks(actions).throttleFirst(
            600, TimeUnit.MILLISECONDS
        ).subscribe { presenter.onCreateItemClick() }
        setRecyclerViewScrollListener()
    }

    private fun setRecyclerViewScrollListener() {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // This runs on every scroll state change, including the start of dragging and
            // settling. The adapter marks items up to the last fully visible position as no longer
            // new, and the presenter saves the ids it returns. The cast throws if the list uses
            // any layout manager other than LinearLayoutManager.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                presenter.saveNotNewIds(
                   adapter.updateIsNewToPosition((recyclerView.layoutManager as LinearLayoutManager)
                    .findLastCompletelyVisibleItemPosition())

                 )
            }
        })
    }

    fun hideFab() = actions.hide()

    fun showFab() = actions.show()

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun updateView(pos: Int) {
        adapter.notifyItemChanged(pos)
    }

    fun scrollToCurrent(position: Int) {
        list.smoothScrollToPosition(position)
    }

    fun resetPage() {
        // The order matters: the pagination is reset first, so onScrollIsDown acts on the cleared
        // state.
        pagination.reset()
        pagination.onScrollIsDown()
    }

    fun setData(list: List<NewsDisplayItem>) = adapter.setData(list)

    fun updateSingleItem(item: NewsDisplayItem, position: Int) {
        adapter.updateSingleItem(item, position)
    }

    fun addAll(list: List<NewsDisplayItem>) = adapter.addData(list)

    fun removeItemfromList(pos: Int) {
        adapter.removeItem(pos)
    }

    fun showRemoveItemError() {
        Notifier.notify(
            root,
            R.string.messages_newsfeed_delete_error_message,
            Notifier.Length.LONG
        )
    }

    /**
     * When the permission is already granted, the download starts at once. Otherwise the system
     * request is shown and the download starts only if the user grants it. A denial does nothing
     * and shows no message.
     */
    fun saveToLocalStorage(file: UploadedFile) {
        val permissions = RxPermissions(activity)
        if (permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter.onDownload(file)
        } else {
            permissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe { if (it) presenter.onDownload(file) }
        }
    }

    fun openFile(path: String) {
        takeImageHelper.startChooser(activity, path, true)
    }

    fun showNoFreeSpaceError() { // не хватает места
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showSuccessDownload() {
        Notifier.notify(root, R.string.common_downloaded_push_text, Notifier.Length.LONG)
    }

    /**
     * Only the row at the given adapter position is affected. The caller must pass a position that
     * is valid in the adapter's current list.
     */
    fun dropNewComments(position: Int) {
        adapter.dropNewComments(position)
    }

}
