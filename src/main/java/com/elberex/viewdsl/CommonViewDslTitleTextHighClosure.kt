/*
 * A no-op configuration lambda for TitleHighViewDsl that leaves every property unchanged.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.views.TitleHighViewDsl

internal object CommonViewDslTitleTextHighClosure : Function1<TitleHighViewDsl, Unit> {
    override fun invoke(v: TitleHighViewDsl) = Unit
}
