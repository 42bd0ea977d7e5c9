/*
 * Renders one order row: a colored status bar and label chosen from the numeric status code, the
 * order number with its formatted creation date, and the point total. Tapping the row clears the
 * isNew flag on the bound OrdersDto, passes that object to the presenter to open its details, then
 * redraws the row from it. The injected time handler is used only to format the creation date.
 */
package com.elberex.gift_store.screens.orders.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.quantityString
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersDto
import com.elberex.gift_store.screens.orders.OrdersPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class OrdersViewHolder(
    itemView: View,
    presenter: OrdersPresenter,
    private var timeHandler: ElberexTimeHandler
) : ScreenViewHolder<Any, OrdersPresenter>(itemView, presenter) {

    private val statusColor by lazy { itemView.findViewById<View>(R.id.status_color) }
    private val statusText by lazy { itemView.findViewById<TextView>(R.id.status_text) }
    private val orderText by lazy { itemView.findViewById<TextView>(R.id.order_text) }
    private val userPoints by lazy { itemView.findViewById<TextView>(R.id.user_points) }

    init {
        // Opening an order clears its "new" flag and redraws the row
        itemView.setOnClickListener {
            // Read when the row is tapped, so the click acts on whatever item is bound at that
            // moment; any item that is not an OrdersDto throws here.
            val data = actualData as OrdersDto
            // The flag is changed on the bound object itself before the presenter receives it.
            data.isNew = 0
            presenter.onOrderDetails(data)
            refreshState(data)
        }
    }

    override fun refreshState(actualData: Any) {
        val data = actualData as OrdersDto

        // Codes 0, 1 and 5 use the in-progress color, 2 and 3 the cancel color, and 6 the wrong
        // color. Code 4 and any unlisted code match no branch, so the color and label already on
        // the views stay as they were.
        when {
            data.status == 0 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_in_progress)
                statusText.text = string(R.string.giftstore_new_status_text)
            }
            data.status == 1 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_in_progress)
                statusText.text = string(R.string.giftstore_in_process_status_text)
            }
            data.status == 2 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_cancel)
                statusText.text = string(R.string.giftstore_done_status_text)
            }
            data.status == 3 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_cancel)
                statusText.text = string(R.string.giftstore_canceled_status_text)
            }
            data.status == 5 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_in_progress)
                statusText.text = string(R.string.giftstore_in_delivery_status_text)
            }
            data.status == 6 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_wrong)
                statusText.text = string(R.string.giftstore_not_received_status_text)
            }
        }

        // A changed order overrides the status color
        if (data.isChanged) statusColor.setBackgroundResource(R.drawable.color_status_new)


        // The order id and the formatted createdAt fill the two placeholders of the format string
        // in that order.
        orderText.text = string(R.string.giftstore_n_dated_n_text, data.id, timeHandler.getFormattedDate(data.createdAt))

        // totalPrice both selects the plural form and is the number printed.
        userPoints.text = quantityString(R.plurals.common_point_number_text, data.totalPrice, data.totalPrice)
    }
}
