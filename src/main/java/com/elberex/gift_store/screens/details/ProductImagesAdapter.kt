/*
 * Creates list rows for product images. Each row is inflated from item_details_image and wrapped
 * in ProductImageComponentHolder, whatever view type or presenter is passed.
 */
package com.elberex.gift_store.screens.details

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ProductImagesAdapter : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_details_image)
        return ProductImageComponentHolder(view)
    }
}
