/*
 * Builds the rows of the player's quality list. Every row uses the same parameter layout and a
 * QualityHolder that reports clicks to this adapter's listener.
 */
package com.elberex.core.screens.videoplayer.exoPlayer.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class QualityPlayerAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {
  /**
   * The view type and presenter are ignored, so all rows look the same.
   */
  override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
    val view = inflateView(parent, R.layout.item_player_parameter)
    return QualityHolder(view, clickListener)
  }
}
