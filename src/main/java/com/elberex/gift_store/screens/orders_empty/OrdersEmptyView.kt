/*
 * Shows the empty-orders layout titled with the orders string, and passes a tap on its empty
 * button to the presenter to start the main screen.
 */
package com.elberex.gift_store.screens.orders_empty

import android.view.View
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.base.AndroidView

class OrdersEmptyView: AndroidView<OrdersEmptyPresenter>() {

    override fun getTitle() = context.getString(R.string.giftstore_orders_text)

    override fun getLayoutId() = R.layout.screen_orders_empty

    override fun bindView(view: View) {

        view.findViewById<View>(R.id.empty_button).setOnClickListener {
            presenter.startMainScreen()
        }
    }
}
