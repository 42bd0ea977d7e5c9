/*
 * Shows one month-focus entry in a MaterialComponentView and turns taps into presenter calls under
 * the "month_focus" key. A tap on the row sends the entry's id and an InfoPair with its type
 * string and data. A tap on the likes icon sends no id and a "discover" InfoPair whose callback
 * redraws this holder with the data it receives.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

import android.view.View
import android.widget.ImageView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MonthFocusItemHolder(
    val type: Int,
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {
    private val materialView = view.findViewById<MaterialComponentView>(R.id.material_view)

    private val likesIcon: ImageView by lazy {
        itemView.findViewById(R.id.likes_icon)
    }

    init {
        itemView.setOnClickListener {
            // Nothing is sent unless the data has both an IdComponent id and a TypeStringComponent
            // type; the callback here does nothing, so no redraw follows.
            actualData?.get(IdComponent::class)?.id?.let { id ->
                actualData?.get(TypeStringComponent::class)?.type?.let { type ->
                    presenter.onWidgetClick(
                        "month_focus",
                        id,
                        InfoPair(type, actualData!!, {})
                    )
                }
            }
        }

        likesIcon.setOnClickListener {
            presenter.onWidgetClick(
                "month_focus",
                null,
                InfoPair("discover", actualData!!, {
                    // Redraws this holder with whatever data the presenter passes back.
                    refreshState(it)
                })
            )
        }
    }

    /**
     * Only the material view is updated from the new data.
     */
    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }

    fun initPosition(current: Int, all: Int) {

    }

    /**
     * An inner class, so each pair keeps a reference to the holder that created it.
     */
    inner class InfoPair(
        monthFocus: String,
        var actualData: ComponentData,
        val refresh: (ComponentData) -> Unit
    ) : PairData(monthFocus)

    /**
     * These are the view types that MonthFocusAdapter.getItemViewType returns.
     */
    companion object {
        const val interview = 0
        const val discover = 1
        const val test = 2
        const val info = 4
        const val learningProgram = 5
    }
}
