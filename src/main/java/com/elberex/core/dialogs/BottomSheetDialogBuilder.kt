/*
 * Builds a bottom sheet dialog made of title rows and text buttons. Each title or button call
 * appends one ComponentData row to a shared list. show() inflates the sheet and attaches a
 * CommonDialogAdapter, whose click callback turns a button's adapter position into a button index
 * by subtracting the number of title rows. It then shows the dialog and passes the rows in. The
 * cancelable flag only takes effect when set before show, because show reads it once.
 */
package com.elberex.core.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetDialogBuilder {

    /**
     * Read lazily from the assembly, so it is only looked up the first time show runs.
     */
    private val isTablet by lazy { BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java) }

    private val data: MutableList<ComponentData> = mutableListOf()

    private var cancelable: Boolean = true

    fun title(title: String, description: String?): BottomSheetDialogBuilder {
        data += ComponentData {
            +TypeIdComponent(typeId = CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(title)
            description?.let {
                +DescriptionComponent(it)
            }
        }
        return this
    }

    /**
     * The state is passed on as the indicator status and defaults to "positive". A type component
     * is added only when a type is given.
     */
    fun button(value: String, type: String? = null, state: String = "positive"): BottomSheetDialogBuilder {
        data += ComponentData {
            +TypeIdComponent(typeId = CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(value)
            +IndicatorComponent(status = state)
            type?.let { +TypeStringComponent(type = type) }
            +IsDialogComponent
        }
        return this
    }

    fun cancelable(can: Boolean): BottomSheetDialogBuilder {
        cancelable = can
        return this
    }

    fun show(view: View, listener: (position: Int, data: ComponentData) -> Unit): BottomSheetDialog {
        val context = view.context
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogRound)
        // The view must be a ViewGroup, or the cast throws. It serves only as the parent for
        // layout params, since attachToRoot is false.
        val sheetView = LayoutInflater.from(context).inflate(R.layout.dialog_quality_chooser, view as ViewGroup, false)

        val list = sheetView.findViewById<RecyclerView>(R.id.list)

        // Rows that have no TypeIdComponent are left out of the count.
        val titleCount = data.mapNotNull { it.data[TypeIdComponent::class.java] as? TypeIdComponent }
            .count { it.typeId == CommonDialogAdapter.TYPE_TITLE }

        val adapter = CommonDialogAdapter(object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, argument: String?) {
                val typeId = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
                if (typeId == CommonDialogAdapter.TYPE_TEXT_BTN) {
                    (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
                        // With one title and then two buttons at adapter positions 1 and 2, the
                        // listener receives 0 and 1. The dialog closes only when the row carries a
                        // position component.
                        listener(it.position - titleCount, item)
                        dialog.dismiss()
                    }
                }
            }
        })
        list.adapter = adapter

        dialog.setContentView(sheetView)

        // sheetView only has a parent after setContentView, so this lookup has to come after that
        // call.
        val bottomSheetBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        dialog.setOnShowListener {
            // The sheet height is known only once the dialog is shown. Using it as the peek height
            // makes the collapsed sheet show all of its content.
            bottomSheetBehavior.peekHeight = sheetView.height
        }
        dialog.setCancelable(cancelable)
        dialog.show()

        if (isTablet) {
            // Runs after show so the window exists. It fixes the width on tablets and keeps the
            // height at match parent.
            dialog.window?.setLayout(context.resources.getDimensionPixelSize(R.dimen.tablet_dialog_width), ViewGroup.LayoutParams.MATCH_PARENT)
        }

        adapter.setItems(data)

        return dialog
    }
}
