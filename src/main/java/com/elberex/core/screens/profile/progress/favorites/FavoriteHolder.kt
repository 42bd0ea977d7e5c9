/*
 * Binds one favorite row to the profile presenter and lets the row be removed from its list. A
 * click on the favorite card container sends the row's IdComponent id together with
 * FavoriteClickArguments and a completion lambda. When the presenter runs that lambda, the holder
 * reports its current adapter position through callback, and the adapter uses it to drop the row.
 * Clicks anywhere else on the row only notify the presenter. Rows whose data has no IdComponent
 * ignore both clicks.
 */
package com.elberex.core.screens.profile.progress.favorites

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView

class FavoriteHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    val callback: (Int) -> Unit
) : ComponentHolder(view) {

    private val materialView: MaterialComponentView by lazy {
        itemView.findViewById(R.id.material_view)
    }

    /**
     * Looks up the material view and draws the newly bound data into it each time the row is
     * rebound.
     */
    override fun refreshState(actualData: ComponentData) {
        itemView.findViewById<MaterialComponentView>(R.id.material_view).setMaterial(actualData)
    }

    init {
        // Only this path passes a removal lambda, so only a click on the card container can take
        // the row out of the list.
        itemView.findViewById<View>(R.id.favorite_card_container).setOnClickListener {
            (actualData.data[IdComponent::class.java] as? IdComponent)?.let { idComponent ->
                presenter.onWidgetClick(
                    "favorites",
                    idComponent.id,
                    FavoriteClickArguments(actualData, "favorites"),
                    {
                        // The position is read when the presenter runs the lambda, not at click
                        // time, so it still matches the row if other rows were removed in between.
                        val actualPosition = absoluteAdapterPosition
                        // NO_POSITION means the holder is no longer bound to an adapter position,
                        // so nothing is removed.
                        if (actualPosition != RecyclerView.NO_POSITION) {
                            callback.invoke(actualPosition)
                        }
                    }
                )
            }
        }

        // Clicks on the rest of the row go through WidgetClick with no removal callback.
        itemView.setOnClickListener {
            (actualData.data[IdComponent::class.java] as? IdComponent)?.let { idComponent ->
                presenter.onWidgetClick(
                    "favorites",
                    idComponent.id,
                    actualData
                )
            }
        }
    }
}
