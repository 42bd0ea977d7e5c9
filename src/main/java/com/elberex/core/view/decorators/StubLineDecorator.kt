package com.elberex.core.view.decorators

import android.content.Context
import android.view.View

/**
 * Full-width divider under the rows for which isNeedDivider(row, position) is true; by default
 * under every row.
 */
class StubLineDecorator(
    context: Context,
    isNeedDivider: (View, Int) -> Boolean = { _, _ -> true }
) : LineDecorator(context, 0, isNeedDivider)
