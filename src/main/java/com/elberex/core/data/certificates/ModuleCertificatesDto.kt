/*
 * Groups a module's certificates with its id, name and entity type; the companion constants hold
 * the entity-type strings for programs and tests.
 */
package com.elberex.core.data.certificates

class ModuleCertificatesDto(
    val entityType: String?,
    val moduleId: Int?,
    val moduleName: String?,
    val items: List<CertificateDto>?
) {
    companion object {
        const val EntityTypeProgram: String = "learning_programs"
        const val EntityTypeTest: String = "tests"
    }
}
