/*
 * Builds the row views for a materials list on top of an expandable component adapter: group
 * header rows and material rows. getItemViewType picks a row type from whether the item's data
 * holds an IsGroupComponent, and onCreateViewHolder builds the matching view tree with the view
 * DSL and wraps it in a holder. The two listeners from the constructor go only to material
 * holders, while header holders receive the adapter itself.
 */
package com.elberex.info.screens.materials.adapters

import android.view.ViewGroup
import android.widget.LinearLayout
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ExpandableComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.info.screens.materials.holders.MaterialComponentHolder
import com.elberex.info.screens.materials.holders.SubCategoryComponentHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.countBadge
import com.elberex.viewdsl.downloadView
import com.elberex.viewdsl.favoriteButton
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.headerView
import com.elberex.viewdsl.iconBadge
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.materialIconSquare
import com.elberex.viewdsl.materialView
import com.elberex.viewdsl.statusText
import com.elberex.viewdsl.text
import com.elberex.viewdsl.titleBadge
import com.elberex.viewdsl.titleHigh

class MaterialComponentAdapter(
    val listener: OnComponentClickListener,
    val favoriteListener: OnFavoriteClick,
    maxVisibleElements: Int
) : ExpandableComponentAdapter() {

    /**
     * View type ids that onCreateViewHolder checks; getItemViewType returns TYPE_MATERIAL
     * directly, while group items get whatever the base adapter reports.
     */
    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_MATERIAL = 2
    }

    init {
        // The constructor argument is not kept as a property; it only sets the inherited
        // minimalVisibleItems.
        minimalVisibleItems = maxVisibleElements
        // With stable ids, RecyclerView matches rows across updates by getItemId, so the ids the
        // base adapter gives must stay fixed for each item.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        // Any type other than these two falls back to the base adapter's holder.
        return when (type) {
            TYPE_HEADER -> SubCategoryComponentHolder(
                parent.frame {
                    headerView {
                        left {
                            titleBadge {
                                right {
                                    countBadge()
                                }
                            }
                        }

                        right {
                            text()
                        }
                    }
                },
                this
            )
            TYPE_MATERIAL -> MaterialComponentHolder(
                parent.frame {
                    materialView {
                        left {
                            materialIconSquare()
                        }

                        middle {
                            // The middle and right columns share the same 96dp height so the title
                            // block and the favorite/download stack line up.
                            height(parent.dp(96f))
                            paddingVertical(parent.dp(12f))
                            paddingHorizontal(parent.dp(16f))
                            titleHigh()
                            statusText(maxLines = 3)
                        }

                        right {
                            height(parent.dp(96f))
                            linearLayout(orientation = LinearLayout.VERTICAL) {
                                favoriteButton()
                                downloadView()
                            }
                        }
                    }

                    iconBadge {
                        width(parent.dp(112f))
                    }
                },
                listener,
                favoriteListener
            )
            else -> super.onCreateViewHolder(parent, type, presenter)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The cast throws if an item in the list is not ComponentData.
        val item = getItem(position) as ComponentData
        val headerView = item.data.get(IsGroupComponent::class.java) as? IsGroupComponent
        // An item whose data has an IsGroupComponent keeps the base type; any other item, for
        // example a plain material, gets TYPE_MATERIAL (2).
        return headerView?.let { super.getItemViewType(position) } ?: TYPE_MATERIAL
    }
}
