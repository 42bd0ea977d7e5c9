/*
 * Turns one drawer menu item into components. These are type id 3, the item id, its moduleId as
 * parent id, type, title, order, the drawable resource as error image and the new count, plus the
 * image path and link when they are present.
 */
package com.elberex.view.menu

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent

/**
 * Holds one item, and each invoke adds that item's current field values to the given
 * ComponentData.
 */
internal class DrawerMenuControllerGetItemsClosure2x1(
    private val item: DrawerMenuItem
) : (ComponentData) -> Unit {
    override fun invoke(components: ComponentData) {
        // Inside with(components) each unary plus takes components as receiver. For a missing icon
        // or link the let expression is null, so null is the operand.
        with(components) {
            +TypeIdComponent(
                typeId = 3
            )
            +IdComponent(
                id = item.id
            )
            +ParentIdComponent(
                id = item.moduleId
            )
            +TypeStringComponent(
                type = item.type
            )
            +TitleComponent(
                title = item.title
            )
            +OrderComponent(
                order = item.order
            )
            +ImageErrorComponent(
                drawableRes = item.iconRes
            )
            +IsNewCountComponent(
                count = item.newCount
            )
            +item.icon?.let { imagePath ->
                ImageComponent(
                    image = Image(imagePath)
                )
            }
            +item.link?.let { link ->
                LinkComponent(
                    url = link
                )
            }
        }
    }
}
