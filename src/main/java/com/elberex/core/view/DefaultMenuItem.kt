/*
 * Popup menu row that shows a MenuData's text with its icon at the start, and on click runs the
 * item's listener and then closes the popup.
 */
package com.elberex.core.view

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.elberex.core.R

internal class DefaultMenuItem(
    context: Context,
    dismissPopup: DismissPopup,
) : MenuItem(View.inflate(context, R.layout.popup_menu_item, null), dismissPopup) {

    private val menuItemView = itemView.findViewById<AppCompatTextView>(R.id.menu_item)

    override fun applyData(data: MenuData) {
        menuItemView.setText(data.textId)
        // The icon takes the left slot; the other three slots are cleared.
        menuItemView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(itemView.context, data.iconId), null, null, null)
        menuItemView.setOnClickListener {
            data.clickListener()
            dismissPopup.dismiss()
        }
    }
}
