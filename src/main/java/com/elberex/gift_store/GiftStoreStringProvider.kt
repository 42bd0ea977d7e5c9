/*
 * Builds localized gift store texts from Android resources: item counts, point prices with plural
 * forms, order headings, availability dates and messages for store error codes. Dates come from a
 * time handler that is looked up from the application assembly.
 */
package com.elberex.gift_store

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.quantityString
import com.elberex.core.string

class GiftStoreStringProvider(private val context: Context) {

    /**
     * Resolved on the first date formatting call, not when the provider is built.
     */
    private val timeHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }

    fun getCountString(value: Int): String {
        return context.getString(R.string.giftstore_1_item_text, value)
    }

    private fun getDateString(time: Long): String {
        return timeHandler.getFormattedDate(time)
    }

    private fun getDateYYString(time: Long): String {
        return timeHandler.getDateWithYY(time)
    }

    /**
     * Joins the label and the date with a short year, separated by a space.
     */
    fun getAvailableTillString(time: Long): String {
        return context.getString(R.string.giftstore_available_till_text) + " " + getDateYYString(time)
    }

    fun getPriceString(price: Int): String {
        return context.quantityString(
            R.plurals.common_point_number_text, price, price
        )
    }

    fun getOrderFromString(id: Int, date: Long): String {
        return context.getString(R.string.giftstore_order_n_dated_n_text, id, getDateString(date))
    }

    /**
     * Maps the three known error codes 7001 to 7003 to messages; any other code gives an empty
     * string.
     */
    fun getErrorCodeString(errorCode: Int): String {
        return when (errorCode) {
            7001 -> {
                string(context, R.string.giftstore_not_available_text)
            }
            7002 -> {
                string(context, R.string.giftstore_not_enough_text)
            }
            7003 -> {
                string(context, R.string.giftstore_not_enough_points_text)
            }
            else -> ""
        }
    }

    /**
     * Joins the plural count phrase and the plural points phrase with a space; price is cut to Int
     * only to choose the plural form, while the full Long is formatted.
     */
    fun getOrderCountAndPriceString(count: Int, price: Long): String {
        return context.quantityString(
            R.plurals.giftstore_place_order_for_d_points_button, count, count
        ) + " " + context.quantityString(
            R.plurals.common_point_number_text, price.toInt(), price
        )
    }

    fun getNotAvailableString(): String {
        return string(context, R.string.giftstore_not_available_text)
    }
}
