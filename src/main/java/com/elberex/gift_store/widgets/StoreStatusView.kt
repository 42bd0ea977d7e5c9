/*
 * A compound view that inflates its own layout and shows a points label plus an orders button
 * whose badge can be toggled. Every constructor calls prepare() before anything else, so the child
 * views exist by the time the lazy properties first look them up.
 */
package com.elberex.gift_store.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.gift_store.R

class StoreStatusView : FrameLayout {

    /**
     * Looked up once on first access and then cached, so it relies on the layout already having
     * been inflated by prepare().
     */
    private val userPointsText: TextView by lazy { findViewById<TextView>(R.id.store_points_text_view) }

    private val ordersButton: StatusTextView by lazy { findViewById<StatusTextView>(R.id.store_orders_status_button) }

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        prepare()
    }

    private fun prepare() {
        inflate(context, R.layout.layout_store_status, this)
    }

    fun setUserPoints(value: Int) {
        // Joins the giftstore_i_have_text string and the plural form chosen by value, with one
        // space between them; value is passed both as the quantity and as the format argument, so
        // 5 selects the plural form for 5 and formats 5 into it.
        val userPointsString: String = "${context.string(R.string.giftstore_i_have_text)} ${
            context.quantityString(R.plurals.common_point_number_text, value, value)
        }"
        userPointsText.text = userPointsString
    }

    fun setOrdersBadgeVisible(show: Boolean) {
        // Showing sets the NEW status and a leading is_new_circle drawable, while hiding sets
        // PASSED and clears all four compound drawables.
        if (show) {
            ordersButton.status = StatusMaterial.NEW
            ordersButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.is_new_circle, 0, 0, 0)
        } else {
            ordersButton.status = StatusMaterial.PASSED
            ordersButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    fun setOnOrdersClickListener(listener: () -> Unit) {
        // Each call replaces the button's previous click listener.
        ordersButton.setOnClickListener { listener() }
    }
}
