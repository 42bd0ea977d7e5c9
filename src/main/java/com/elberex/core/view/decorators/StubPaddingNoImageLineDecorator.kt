package com.elberex.core.view.decorators

import android.content.Context
import android.view.View
import com.elberex.core.R

/**
 * Divider indented by the text padding of rows without an image, under the rows for which
 * isNeedDivider(row, position) is true; by default under every row.
 */
class StubPaddingNoImageLineDecorator(
    context: Context,
    isNeedDivider: (View, Int) -> Boolean = { _, _ -> true }
) : LineDecorator(context, context.resources.getDimensionPixelSize(R.dimen.views_divider_padding_no_image), isNeedDivider)
