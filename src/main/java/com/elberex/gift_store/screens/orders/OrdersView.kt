/*
 * Renders the orders list and the support button, and turns scrolling into page requests. The
 * scroll listener uses the pagination meta supplied by the presenter and calls onRequestItem for
 * further pages. The loading flag is raised when a page is requested and lowered when setItems or
 * addItems delivers data. A group shadow decorator treats position 0, the header, differently from
 * the order rows.
 */
package com.elberex.gift_store.screens.orders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.core.view.pagination.PaginationDownScrollListener
import com.elberex.core.view.pagination.PaginationListener
import com.elberex.core.view.pagination.PaginationMetaInfo
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import javax.inject.Inject

class OrdersView @Inject constructor(private var timeHandler: ElberexTimeHandler) :
    AndroidListView<OrdersPresenter, OrdersAdapter>(), PaginationListener {

    /**
     * Set when a page is requested and cleared only when setItems or addItems runs.
     */
    private var paginationLoading = false

    private val paginationDownScrollListener = PaginationDownScrollListener(this)

    override fun isLoading(): Boolean = paginationLoading

    /**
     * The flag is raised after delegating, and it stays raised until the presenter delivers items.
     */
    override fun onRequestItem(index: Int, page: Int) {
        presenter.onRequestItems(page)
        paginationLoading = true
    }

    /**
     * Lazy, because root exists only once the layout is bound; it is first used in bindView.
     */
    private val sendUs by lazy { root.findViewById<FloatingActionButton>(R.id.send_us) }

    override fun createAdapter(): OrdersAdapter {
        return OrdersAdapter(presenter, timeHandler)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        sendUs.setOnClickListener { presenter.onSendUsClick() }
        recyclerView.addItemDecoration(
            ElberexGroupShadowDecorator(context, { _: RecyclerView, position: Int ->
                position == 0
            })
        )
        // Added after the adapter and decorator are set up, so scroll events hit a ready list.
        recyclerView.addOnScrollListener(paginationDownScrollListener)
    }

    override fun isSwipeEnabled(): Boolean = true

    override fun useFixedSize(): Boolean = true

    fun showNetworkErrorMessage() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }


    override fun getTitle(): String = context.getString(R.string.giftstore_orders_text)

    override fun getLayoutId(): Int = R.layout.screen_orders

    fun setItems(data: OrdersResponse) {
        adapter.set(data)
        paginationLoading = false
    }

    fun addItems(data: OrdersResponse) {
        adapter.add(data)
        paginationLoading = false
    }

    fun showSupportFab() {
        sendUs.visibility = View.VISIBLE
    }

    fun hideSupportFab() {
        sendUs.visibility = View.GONE
    }

    /**
     * Must be called before scrolling can paginate; the presenter calls it from viewCreated.
     */
    fun setPaginationMeta(paginationMeta: PaginationMetaInfo) {
        paginationDownScrollListener.setPaginationMeta(paginationMeta)
    }
}
