/*
 * Lists plain strings as single text rows and reports the tapped row's position through
 * OnItemClickListener. An empty presenter satisfies the base adapter, since rows only show text.
 */
package com.elberex.tasks.screens.process.file_chooser_adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.screens.empty.getEmptyPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

class FileChooserAdapter(val data: List<String>, val clickListener: OnItemClickListener) :
    ListAdapter<Presenter<*, *, *, *>, String, FileChooserAdapter.StringItemHolder>(
        getEmptyPresenter()
    ) {

    override fun getItemCount() = data.size

    /**
     * The position indexes straight into data, so it must be within 0 until data.size.
     */
    override fun getItem(position: Int) = data[position]

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): StringItemHolder {
        return StringItemHolder(clickListener, inflateView(parent, R.layout.item_chooser_file_text),
            presenter)
    }

    class StringItemHolder(
        clickListener: OnItemClickListener,
        view: View,
        presenter: Presenter<*, *, *, *>
    ) :
        ScreenViewHolder<String, Presenter<*, *, *, *>>(view, presenter) {

        init {
            // The position is read at tap time, so it reflects the holder's current place in the
            // adapter.
            view.setOnClickListener { clickListener.onItemClick(absoluteAdapterPosition) }
        }

        private val itemText = view.findViewById<TextView>(R.id.item_text)
        override fun refreshState(actualData: String) {
            itemText.text = actualData
        }
    }
}
