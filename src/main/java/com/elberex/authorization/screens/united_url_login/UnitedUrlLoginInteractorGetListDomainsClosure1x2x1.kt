/*
 * Fills a ComponentData for one captured domain by applying unary plus first to an IdComponent
 * from its id, then to a TitleComponent from its domain string.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.user.Domain

internal class UnitedUrlLoginInteractorGetListDomainsClosure1x2x1(
    private val domain: Domain
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +IdComponent(domain.id)
            +TitleComponent(domain.domain)
        }
    }
}
