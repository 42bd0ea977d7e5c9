/*
 * A no-op configuration lambda for VerticalArrowViewDsl; invoking it changes nothing.
 */
package com.elberex.viewdsl

internal object CommonViewDslVerticalArrowClosure : Function1<VerticalArrowViewDsl, Unit> {
    override fun invoke(v: VerticalArrowViewDsl) = Unit
}
