/*
 * Creates one list item span per Markdown list item. Bullet items get null as their number, and
 * ordered items get their number as a string, so item 3 gets "3".
 */
package com.elberex.core.utils.markdown.spans

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.CoreProps

class ElberexListItemSpanFactory(
    private val theme: ElberexMarkwonTheme
) : SpanFactory {

    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        return if (CoreProps.ListItemType.BULLET == CoreProps.LIST_ITEM_TYPE.get(props)) {
            ElberexOrderedListItemSpan(theme, null)
        } else {
            ElberexOrderedListItemSpan(theme, CoreProps.ORDERED_LIST_ITEM_NUMBER.get(props)?.toString())
        }
    }
}
