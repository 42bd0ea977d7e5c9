/*
 * Row holder that passes the bound ComponentData to a MaterialComponentView and reports row
 * clicks, with that same data, to the given listener.
 */
package com.elberex.core.screens.material_list

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

internal class MaterialHolderDs constructor(
  itemView: View,
  clickListener: MaterialClickListener,
  presenter: Presenter<*, *, *, *>
) : ExpandableViewHolder<Presenter<*, *, *, *>?>(itemView, presenter) {

  /**
   * Casts the base class's actualData on every read, so it fails if that value is not
   * ComponentData.
   */
  val data: ComponentData
    get() = actualData as ComponentData

  /**
   * Looked up lazily on the first bind and reused after that.
   */
  private val materialView: MaterialComponentView by lazy { itemView.findViewById<MaterialComponentView>(R.id.material_view) }

  init {
    itemView.setOnClickListener { clickListener.onClick(data) }
  }

  /**
   * Reads data, which comes from the base class's actualData, rather than the argument passed in.
   */
  override fun refreshState(actualData: Any) {
    materialView.setMaterial(data)
  }


  fun getString(resId: Int): String = itemView.context.getString(resId)
}
