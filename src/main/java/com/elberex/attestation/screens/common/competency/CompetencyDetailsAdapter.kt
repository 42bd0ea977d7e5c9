/*
 * Backs a list of competency result rows: setItems copies the given items into the adapter's own
 * list and redraws everything, while getItem and getItemCount read that copy. Each inflated row
 * gets a CompetencyResultViewHolder that shares the adapter's presenter, plus the single optional
 * click callback.
 */
package com.elberex.attestation.screens.common.competency

import android.view.View
import android.view.ViewGroup
import com.elberex.attestation.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

class CompetencyDetailsAdapter(
        presenter: Presenter<*, *, *, *>,
        private val itemClickListener: (() -> Unit)? = null
): ListAdapter<Presenter<*, *, *, *>, CompetencyResultItem, CompetencyResultViewHolder>(presenter) {

    private val items = ArrayList<CompetencyResultItem>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): CompetencyResultViewHolder {
        val view = inflateView(parent, R.layout.item_competency_result)
        // The callback receives no position, so every row runs the same action when clicked.
        itemClickListener?.let {
            view.setOnClickListener {
                itemClickListener.invoke()
            }
        }
        return CompetencyResultViewHolder(
                view,
                presenter
        )
    }

    override fun getItem(position: Int): CompetencyResultItem {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(competencies: List<CompetencyResultItem>) {
        // Because the elements are copied, later changes to the caller's list do not show until
        // setItems is called again.
        items.clear()
        items.addAll(competencies)
        notifyDataSetChanged()
    }
}
