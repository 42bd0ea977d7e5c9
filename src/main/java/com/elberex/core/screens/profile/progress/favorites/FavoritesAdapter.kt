/*
 * Shows favorite rows from the inherited items list, each built as a FavoriteHolder wired to the
 * given presenter. The holder's removal callback deletes the row at the reported position and
 * notifies the adapter, so the list shrinks in place without a full rebind.
 */
package com.elberex.core.screens.profile.progress.favorites

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class FavoritesAdapter(
    val listener: BaseProfileMainPresenter<*, *, *, *, *>
) : ComponentAdapter() {
    init {
        // Stable ids let the RecyclerView keep holders matched to their items when rows are
        // removed.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return FavoriteHolder(
            inflateView(parent, R.layout.material_holder_ds),
            listener,
            callback = { position ->
                items.removeAt(position)
                notifyItemRemoved(position)
            }
        )
    }
}
