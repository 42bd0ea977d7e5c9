/*
 * Acts as the RecyclerView adapter for dialog rows and picks a view holder from the type id stored
 * in each row's TypeIdComponent. Title ids get a TitleHolder, text button ids get a TextBtnHolder
 * that reports clicks to the listener given to the constructor, and any other id gets an empty
 * holder.
 */
package com.elberex.core.dialogs

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.component_holders.TextBtnHolder
import com.elberex.core.view.adapters.component_holders.TitleHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CommonDialogAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            TYPE_TITLE -> TitleHolder(
                inflateView(parent, R.layout.item_dialog_title))
            TYPE_TEXT_BTN -> TextBtnHolder(
                inflateView(parent, R.layout.item_dialog_text_btn),
                clickListener)
            else -> EmptyComponentHolder(
                inflateView(parent, R.layout.item_empty))
        }
    }

    /**
     * A row with no TypeIdComponent, or whose entry under that key is not one, is shown as a
     * title.
     */
    override fun getItemViewType(position: Int): Int =
        getItem(position).data[TypeIdComponent::class.java]?.let {
            it as? TypeIdComponent
        }?.typeId ?: TYPE_TITLE

    companion object {
        /**
         * BottomSheetDialogBuilder compares row type ids against these values for its click
         * handling.
         */
        const val TYPE_TITLE = 0
        const val TYPE_TEXT_BTN = 1
    }
}
