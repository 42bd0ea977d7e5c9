/*
 * Shows a title and a Markdown-formatted description in a transparent bottom sheet, and closes the
 * sheet through its presenter.
 */
package com.elberex.core.screens.details_bottom_sheet

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.toMarkDown

class BottomSheetDetailsView : BottomSheetView<BottomSheetDetailsPresenter>() {

	override fun getLayoutId(): Int =
		R.layout.screen_bottom_sheet_description

	fun setDialogTitle(title: String) {
		root.findViewById<TextView>(R.id.dialog_title).text = title
	}

	fun setDescription(description: String) {
		root.findViewById<TextView>(R.id.dialog_description).apply {
			// The callback handed to toMarkDown closes the sheet by calling presenter.back().
			toMarkDown(description) {
				presenter.back()
			}
		}
	}

	/**
	 * Returning true marks this sheet as transparent.
	 */
	override fun isTransparent(): Boolean =
		true

	/**
	 * Nothing is cached at bind time, because each setter looks up its TextView on root when it is
	 * called.
	 */
	override fun bindView(view: View) = Unit
}
