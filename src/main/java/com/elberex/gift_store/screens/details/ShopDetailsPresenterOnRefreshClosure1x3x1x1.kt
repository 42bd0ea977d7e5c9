/*
 * Callable that applies the unary plus operator, in the scope of the given ComponentData, to an
 * ImageComponent wrapping the image held at construction.
 */
package com.elberex.gift_store.screens.details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent

internal class ShopDetailsPresenterOnRefreshClosure1x3x1x1(
    private val image: Image,
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +ImageComponent(image)
        }
    }
}
