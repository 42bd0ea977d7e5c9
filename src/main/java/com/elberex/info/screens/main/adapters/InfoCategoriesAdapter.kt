/*
 * A RecyclerView adapter for component data that builds every row as a CategoryHolder and hands
 * each holder the click listener it was constructed with. The view type and presenter arguments
 * are ignored, so every item gets the same view tree. That tree is built with the view DSL: a
 * material row with icon, texts and trailing widgets, plus a badge in the outer frame.
 */
package com.elberex.info.screens.main.adapters

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.info.screens.main.holders.CategoryHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.downloadView
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.iconBadge
import com.elberex.viewdsl.materialIcon
import com.elberex.viewdsl.materialView
import com.elberex.viewdsl.statusText
import com.elberex.viewdsl.titleHigh
import com.elberex.viewdsl.verticalArrow

class InfoCategoriesAdapter(
        private val clickListener: OnComponentClickListener
) : ComponentAdapter() {

    init {
        // RecyclerView throws if stable ids are changed while observers are registered, so the
        // flag is set in init, before any observer can be attached.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return CategoryHolder(parent.frame {
            materialView {
                // The row has three slots: the leading icon, the title with the status text below
                // it, and the trailing arrow and download view.
                left {
                    materialIcon()
                }
                middle {
                    titleHigh()
                    statusText()
                }
                right {
                    verticalArrow()
                    downloadView()
                }
            }
            // The badge is added to the outer frame after the row, not inside one of the row's
            // slots.
            iconBadge()
        }, clickListener)
    }

}
