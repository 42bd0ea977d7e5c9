@file:JvmName("TagsAdapterKt")

package com.elberex.core.view.adapters.tags

import com.elberex.core.screens.BaseRouter

/**
 * Config that shows the "more" tag, which opens the all tags screen through [router].
 */
fun withTagMore(router: BaseRouter) = TagConfig(
    showMoreTag = true,
    router = router
)
