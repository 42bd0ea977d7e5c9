/*
 * Binds one row of the player's quality list. Each refresh shows the row's title, shows or hides a
 * check mark depending on whether the row carries a selection component, and sends clicks to the
 * shared listener tagged "QUALITY".
 */
package com.elberex.core.screens.videoplayer.exoPlayer.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class QualityHolder(view: View, val clickListener: OnComponentClickListener) : ComponentHolder(view) {
  /**
   * Looked up on first access and then reused by later refreshes of this holder.
   */
  private val title: TextView by lazy { itemView.findViewById(R.id.title) }
  private val check: ElberexImageComponentView by lazy { itemView.findViewById(R.id.check) }

  override fun refreshState(actualData: ComponentData) {
    // The listener is set again on every refresh, so a click reports the data most recently bound.
    itemView.setOnClickListener { clickListener.onComponentClick(actualData, "QUALITY") }
    val titleComponent = actualData.get<TitleComponent>()
    title.text = titleComponent?.title

    val isSelected = actualData.get<IsSelectedComponent>()

    // Only whether the component exists matters, not what it holds; both branches set visibility,
    // so the result depends only on the current data.
    if (isSelected != null) {
      check.visibility = View.VISIBLE
    } else {
      check.visibility = View.GONE
    }
  }
}
