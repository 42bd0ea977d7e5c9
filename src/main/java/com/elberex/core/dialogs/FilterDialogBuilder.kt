/*
 * Shows a multi-choice Material dialog over FilterItem objects and toggles their checked flags in
 * place as the user taps. A snapshot of the starting flags brings them back when the dialog closes
 * without saving. Save passes the same array to the callback, first clearing every flag if all
 * were checked. On tablets the shown dialog is placed at the top end with offsets 0 and 56dp.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.view.Gravity
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dp
import com.elberex.core.utils.DialogUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class FilterDialogBuilder(val context: Context) {

    /**
     * Read once per builder from the app's named Boolean instance qualified by IsTablet.
     */
    private val isTablet =
        BaseApp.getApplication().assembly
            .getNamedInstance(Boolean::class.java, IsTablet::class.java)

    fun build(items: Array<FilterItem>, callback: (data: Array<FilterItem>) -> Unit) {
        // Index-aligned copy of the original flags, used to undo taps if the dialog closes without
        // saving.
        val itemsState: MutableList<Boolean> = mutableListOf()

        items.forEach {
            itemsState.add(it.checked)
        }

        // Set only by Save; the dismiss listener checks it after the button handler has run.
        var isSaved = false

        val dialog = MaterialAlertDialogBuilder(context)
            .apply {
                val names: Array<String> = Array(items.size) { "" }
                val checkedItems: BooleanArray = BooleanArray(items.size) { false }
                var i = 0
                items.forEach {
                    names[i] = it.name
                    checkedItems[i] = it.checked
                    i += 1
                }
                // Taps write straight into the caller's FilterItem objects, so changes are live
                // before Save.
                setMultiChoiceItems(names, checkedItems) { _, position: Int, checked: Boolean ->
                    items[position].checked = checked
                }

                // Runs after Cancel, back or outside touch too; a snapshot of [true, false] resets
                // both items whatever was tapped.
                setOnDismissListener {
                    if (!isSaved) {
                        var position = 0
                        items.forEach {
                            it.checked = itemsState[position]
                            position += 1
                        }
                    }
                }

                setPositiveButton(R.string.common_save_button) { _, _ ->
                    isSaved = true
                    var selectedAll = true

                    // For example, [true, true] keeps selectedAll true, while any unchecked item
                    // makes it false.
                    items.forEach {
                        if (!it.checked) {
                            selectedAll = false
                            return@forEach
                        }
                    }

                    // Everything checked is saved as nothing checked
                    if (selectedAll) {
                        items.forEach {
                            it.checked = false
                        }
                    }
                    callback(items)
                }
                // Cancel only dismisses, and the dismiss listener restores the snapshot.
                setNegativeButton(android.R.string.cancel, null)
            }.show()

        if (isTablet) {
            DialogUtils.dialogToPositionWithGravity(
                dialog,
                Gravity.END or Gravity.TOP,
                0,
                context.dp(56f).toInt()
            )
        }
    }
}
