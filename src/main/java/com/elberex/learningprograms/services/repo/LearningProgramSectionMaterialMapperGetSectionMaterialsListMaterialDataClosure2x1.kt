/*
 * Fills a material's ComponentData with description, type string, link, file, icon and state flags
 * chosen by the material's type string, then attaches its image. It is a (ComponentData) -> Unit
 * built from one LearningProgramMaterial and the mapper, whose string and icon providers and
 * description helpers supply the texts and icons. Several branches stop early when their file or
 * link is missing or empty, or when progress statistics are absent, but the image step still runs
 * afterwards.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.takeNotEmpty
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasImagesComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsMaterialInProgressComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.IsMobileIncompatComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.ScormDataComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

/**
 * Holds the material being mapped and the mapper that supplies providers and helper methods, so
 * that invoke can be passed where a component-building lambda is expected.
 */
internal class LearningProgramSectionMaterialMapperGetSectionMaterialsListMaterialDataClosure2x1(
    private val material: LearningProgramMaterial,
    private val mapper: LearningProgramSectionMaterialMapper
) : (ComponentData) -> Unit {

    override fun invoke(materialData: ComponentData) {
        // The outer receiver is the target ComponentData, so each unary plus below adds a
        // component to it; the inner receiver exposes the material's fields unqualified.
        with(materialData) {
            with(material) {
                // Unknown type strings fall to the else branch, which marks the material
                // unsupported rather than dropping it.
                when (type) {
                    "video" -> {
                        if (ApiFile.isEmpty(video["sd"]) && ApiFile.isEmpty(video["hd"])) {
                        }
                        +DescriptionComponent(mapper.getVideoAndLongreadPassingDescription(material))
                        +TypeStringComponent(type)
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(type))
                        // return@with leaves only the innermost with(material), so a null
                        // statistic or percent skips the progress flag while the image at the end
                        // is still added.
                        val percent = statistic?.percent ?: return@with
                        // Video counts as in progress from 1 to 95 percent, so 96 shows no
                        // progress flag here, while a longread at 96 would still get one.
                        if (percent in 1..95) {
                            +IsMaterialInProgressComponent
                        }
                    }
                    "longread" -> {
                        +DescriptionComponent(mapper.getVideoAndLongreadPassingDescription(material))
                        +TypeStringComponent(type)
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(type))
                        val percent = statistic?.percent ?: return@with
                        // Longread uses a wider upper bound: 1 to 99 flags progress, while 0 and
                        // 100 do not.
                        if (percent in 1..99) {
                            +IsMaterialInProgressComponent
                        }
                    }
                    "link" -> {
                        // A null link or one with an empty value adds nothing for this branch, not
                        // even the type string or icon.
                        val link = link?.takeIf { it.value.isNotEmpty() } ?: return@with
                        +DescriptionComponent(
                            link.title?.takeIf { it.isNotEmpty() } ?: mapper.stringProvider.getLinkDescription()
                        )
                        +LinkComponent(link.value)
                        +TypeStringComponent(type)
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(type))
                    }
                    "document" -> {
                        // Without a non-empty file the document gets no description, type or icon,
                        // only the optional image below.
                        val docFile = file?.takeNotEmpty() ?: return@with
                        // The sub-type comes from the file URL, with an empty string when the URL
                        // is null, and replaces "document" as the type string and icon key.
                        val subType = mapper.getDocumentSubType(docFile.url ?: "")
                        // Sets the file's name in place, falling back to the material name when it
                        // is empty, before the file is attached through ApiFileComponent.
                        docFile.name = docFile.name.takeNotEmpty() ?: material.name
                        +DescriptionComponent(mapper.getDescriptionByDocumentSubType(subType))
                        +TypeStringComponent(subType)
                        +LinkComponent(docFile.url ?: "")
                        +ApiFileComponent(docFile)
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(subType))
                        +PdfSettingsComponent(PdfSettingsBean(isAllowSharePdf))
                    }
                    "pdf" -> {
                        // Only a non-empty PDF file produces components; the share permission
                        // comes from the material's isAllowSharePdf.
                        val pdfFile = pdf?.takeNotEmpty() ?: return@with
                        +DescriptionComponent(mapper.stringProvider.getPdfDescription())
                        +TypeStringComponent(type)
                        +LinkComponent(pdfFile.url ?: "")
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(type))
                        +PdfSettingsComponent(PdfSettingsBean(isAllowSharePdf))
                    }
                    "html" -> {
                        // A missing or empty HTML file leaves this branch with no components.
                        val htmlFile = html?.takeNotEmpty() ?: return@with
                        +DescriptionComponent(mapper.stringProvider.getHtmlDescription())
                        +TypeStringComponent(type)
                        +LinkComponent(htmlFile.url ?: "")
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(type))
                    }
                    "test" -> {
                        +DescriptionComponent(mapper.getPassingDescription(material))
                        +TypeStringComponent(type)
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(type))
                        // Tests never return early, so all three flags are checked independently
                        // of each other.
                        if (hasImageQuestion) {
                            +HasImagesComponent
                        }
                        if (hasOpenQuestions()) {
                            +HasOpenQuestionComponent
                        }
                        // Compared with true so that a null statistic or a null isChecked both
                        // count as unchecked.
                        if (statistic?.isChecked == true) {
                            +IsCheckedComponent
                        }
                    }
                    "scorm" -> {
                        // SCORM data prefers a non-empty lastScormAttempt, then falls back to
                        // statistic.data, and finally to an empty string when both are absent.
                        val scormFile = scorm?.takeNotEmpty() ?: return@with
                        +DescriptionComponent(mapper.getPassingPointsDescription(type, material))
                        +TypeStringComponent(type)
                        +LinkComponent(scormFile.url ?: "")
                        +ScormDataComponent(
                            statistic?.lastScormAttempt?.takeIf { it.isNotEmpty() } ?: statistic?.data ?: ""
                        )
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(type))
                        // The nullable flag is compared with true, so null is treated as
                        // compatible.
                        if (mobileIncompatability == true) {
                            +IsMobileIncompatComponent
                        }
                    }
                    else -> {
                        +TypeStringComponent(type)
                        +DescriptionComponent(mapper.getPassingDescription(material))
                        +ImageErrorComponent(mapper.materialIconProvider.getIconLight(type))
                        +IsMaterialUnsupportedComponent
                    }
                }
            }
            // Runs after the type branch for every material, including those whose branch returned
            // early.
            material.image?.let {
                +ImageComponent(it)
            }
        }
    }
}
