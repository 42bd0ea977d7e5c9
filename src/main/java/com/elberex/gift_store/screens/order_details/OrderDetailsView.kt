/*
 * Renders an order's detail screen as a list screen driven by OrderDetailsPresenter. bindView
 * wires the cancel, not-delivered and contact buttons to presenter calls, and the presenter pushes
 * state back through the public setters and show/hide methods. setStatus maps a numeric status
 * onto the badge, the title and the visibility of the cancel button and not-delivered label, while
 * showError maps CodeException codes to notifications. The canceled-order snackbar is kept in a
 * field so hided() can dismiss it when the screen is hidden.
 */
package com.elberex.gift_store.screens.order_details

import android.view.View
import android.widget.TextView
import com.elberex.core.SnackBarAction
import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException
import com.elberex.core.services.Notifier
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

class OrderDetailsView : AndroidListView<OrderDetailsPresenter, OrderDetailsAdapter>() {
    /**
     * Holds the snackbar from the latest showOrderCanceledSnackBar call so hided() can dismiss it,
     * and stays null until that method first runs.
     */
    private var snackBar: Snackbar? = null

    /**
     * Each view lookup is lazy: findViewById runs against root on first access and the result is
     * cached, so none of these fields may be read before root holds the inflated layout.
     */
    private val groupLabel: TextView by lazy { root.findViewById<TextView>(R.id.group) }
    private val orderTitleLabel: TextView by lazy { root.findViewById<TextView>(R.id.status_text) }
    private val orderDescriptionLabel: TextView by lazy { root.findViewById<TextView>(R.id.order_text) }
    private val notDeliveredButton: View by lazy { root.findViewById<View>(R.id.not_delivered_btn) }
    private val notDeliveredLabel: View by lazy { root.findViewById<View>(R.id.not_delivered_text) }
    private val orderCancelButton: View by lazy { root.findViewById<View>(R.id.cancel_order) }
    private val orderStatusBadge: View by lazy { root.findViewById<View>(R.id.status_color) }
    private val commentLayout: View by lazy { root.findViewById<View>(R.id.comment_layout) }
    private val commentLabel: TextView by lazy { root.findViewById<TextView>(R.id.comment) }
    private val contactFab: FloatingActionButton by lazy { root.findViewById<FloatingActionButton>(R.id.send_us) }

    override fun getTitle(): String =
        getContext().getString(R.string.giftstore_order_details_text)

    override fun createAdapter(): OrderDetailsAdapter = OrderDetailsAdapter()

    override fun getEmptyViewLayoutId(): Int = R.layout.screen_orders_empty

    override fun getLayoutId(): Int = R.layout.screen_order_details

    override fun isSwipeEnabled(): Boolean = true

    override fun bindView(view: View) {
        super.bindView(view)
        orderCancelButton.setOnClickListener {
            presenter.onCancelOrderClick()
        }
        notDeliveredButton.setOnClickListener {
            presenter.onNotReceivedClick()
        }
        contactFab.setOnClickListener {
            // The localized email subject is resolved from resources here and passed as text to
            // the presenter.
            presenter.onSendUsClick(context.string(R.string.giftstore_order_question_email_subject_text))
        }
    }

    override fun hided() {
        super.hided()
        // The null check covers the case where no cancel snackbar was ever shown on this screen.
        snackBar?.dismiss()
    }

    fun showContent() {
        // refreshLayout is nullable, so when it is absent showContent and hideContent do nothing.
        refreshLayout?.visibility = View.VISIBLE
    }

    fun hideContent() {
        refreshLayout?.visibility = View.GONE
    }

    fun showOrderCanceledSnackBar() {
        // The trailing callback forwards its argument to presenter.requestCancelOrder, so the
        // cancel request is issued from the snackbar's callback rather than directly from the
        // cancel button's click.
        snackBar = root.snackBar(
                root.resources.getString(R.string.giftstore_order_canceled_text),
                SnackBarAction(
                        context.getString(R.string.giftstore_restore_button_text)
                ) { }
        ) {
            presenter.requestCancelOrder(it)
        }
    }

    fun showNotReceivedMessage() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.giftstore_change_order_status_modal_title_text)
            .setMessage(context.string(R.string.giftstore_change_order_status_modal_hint_text))
            .setPositiveButton(getContext().string(R.string.giftstore_change_order_status_yes_button_text)) { dialog, _ ->
                dialog.dismiss()
                // Only the positive button reaches the presenter, after the dialog is dismissed;
                // the negative button just closes the dialog.
                presenter.requestNotReceived()
            }
            .setNegativeButton(getContext().string(R.string.common_cancel_button)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showComment(comment: String) {
        // The comment text is rendered into the label through toMarkDown before the comment layout
        // is made visible.
        commentLabel.toMarkDown(comment)
        commentLayout.visibility = View.VISIBLE
    }

    fun hideComment() {
        commentLayout.visibility = View.GONE
    }

    /**
     * The cancel button becomes visible only for status 0 and the not-delivered label only for
     * status 6. For example, status 6 sets the wrong-status badge and the not-received title,
     * hides the cancel button and shows the label. Statuses 0, 1 and 5 share the in-progress
     * badge, while 2 and 3 share the cancel badge.
     */
    fun setStatus(status: Int) {
        // Order status codes as sent by the server; unknown codes leave the view unchanged
        when (status) {
            0 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_in_progress)
                orderTitleLabel.text = context.string(R.string.giftstore_new_status_text)
                orderCancelButton.visibility = View.VISIBLE
                notDeliveredLabel.visibility = View.GONE
            }
            3 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_cancel)
                orderTitleLabel.text = context.string(R.string.giftstore_canceled_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }
            1 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_in_progress)
                orderTitleLabel.text = context.string(R.string.giftstore_in_process_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }
            5 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_in_progress)
                orderTitleLabel.text = context.string(R.string.giftstore_in_delivery_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }
            6 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_wrong)
                orderTitleLabel.text = context.string(R.string.giftstore_not_received_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.VISIBLE
            }
            2 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_cancel)
                orderTitleLabel.text = context.string(R.string.giftstore_done_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }
        }
    }

    fun setOrderIdAndDate(description: String) {
        orderDescriptionLabel.text = description
    }

    fun showNetworkErrorMessage() {
        // Unlike showNetworkError, this leaves refreshLayout's refreshing state untouched.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Only codes 7001, 7002, 7003, 7005 and 7006 produce a reaction, and any other CodeException
     * code is ignored. None of the CodeException branches reset refreshLayout's refreshing flag.
     */
    fun showError(t: Throwable) {
        if (t is CodeException) {
            when (t.code) {
                7001 -> {
                    Notifier.notify(root, R.string.giftstore_not_available_text, Notifier.Length.LONG)
                }
                7002 -> {
                    Notifier.notify(root, R.string.giftstore_not_enough_text, Notifier.Length.LONG)
                }
                7003 -> {
                    Notifier.notify(root, R.string.giftstore_not_enough_points_text, Notifier.Length.LONG)
                }
                7005 -> {
                    // Code 7005 shows no message and instead clears the adapter's items.
                    setItems(emptyList())
                }
                7006 -> {
                    Notifier.notify(root, R.string.giftstore_didnot_cancel_order_7006_error_text, Notifier.Length.LONG)
                }
            }
        } else {
            // Any throwable that is not a CodeException is handled as a connection failure.
            showNetworkError()
        }
    }

    fun showNetworkError() {
        // The refresh indicator is stopped before the notification, so a failed refresh does not
        // leave it running.
        refreshLayout?.isRefreshing = false
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showNotReceivedButton() {
        // The not-delivered button is toggled only by these two methods; setStatus changes the
        // not-delivered label but never this button.
        notDeliveredButton.visibility = View.VISIBLE
    }

    fun hideNotReceivedButton() {
        notDeliveredButton.visibility = View.GONE
    }

    fun setCountForPrice(title: String) {
        // The caller's text is written unchanged into the group label.
        groupLabel.text = title
    }

    fun showContactUsButton() {
        contactFab.visibility = View.VISIBLE;
    }

    fun hideContactUsButton() {
        contactFab.visibility = View.GONE
    }

}
