/*
 * Fills a ComponentData with a fixed certificate entry: the certificate's id and URL, a title from
 * the string provider, a SUCCESS status, and the "certificate" icon and type string, marked as
 * clickable.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.tables.ProgramCertificate

internal class LearningProgramSectionMaterialMapperMapClosure1x1x1(
    private val certificate: ProgramCertificate,
    private val mapper: LearningProgramSectionMaterialMapper
) : (ComponentData) -> Unit {
    /**
     * The status is always SUCCESS and the type key is always "certificate", whatever the
     * certificate's own data is.
     */
    override fun invoke(certificateData: ComponentData) {
        with(certificateData) {
            +IdComponent(certificate.id)
            +LinkComponent(certificate.url)
            +TitleComponent(mapper.stringProvider.getCertificateTitle())
            +StatusComponent(StatusMaterial.SUCCESS)
            +ImageErrorComponent(mapper.materialIconProvider.getIconLight("certificate"))
            +TypeStringComponent("certificate")
            +ClickableComponent()
        }
    }
}
