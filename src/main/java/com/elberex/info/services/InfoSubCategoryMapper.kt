/*
 * Turns an InfoSubCategory into a ComponentData group node. Its ListComponent holds one
 * ComponentData per material, built inside the same ComponentData builder. Materials are sorted by
 * descending order before mapping. A counter declared in the outer builder tallies materials
 * flagged as new while the nested builders run. IsNewCountComponent is therefore added only after
 * the material list is built, because before that the count is still incomplete.
 */
package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.data.local.InfoSubCategory

class InfoSubCategoryMapper : Mapper<InfoSubCategory, ComponentData> {

    override fun map(from: InfoSubCategory) = ComponentData {

        +IdComponent(from.id)
        +IsGroupComponent
        +ParentIdComponent(from.id)
        +OrderComponent(from.order)
        +TitleComponent(from.title)
        +ItemComponent(from)
        // Incremented from inside the nested per-material builders, so it holds the final total
        // only once the map below has finished.
        var isNewCount = 0
        // Highest order comes first, for example orders 1, 3, 2 are mapped in the sequence 3, 2,
        // 1.
        val materialComponents = from.materials.sortedByDescending { it.order }.map { material ->
            ComponentData {
                +IdComponent(material.id)
                +ParentIdComponent(material.subcategoryId)
                +TitleComponent(material.title)
                +ItemComponent(material)
                +OrderComponent(material.order)
                +material.image?.let(::ImageComponent)
                +DescriptionComponent(material.shortDescription)
                // A material with null statistics is never counted as new and gets no
                // IsNewComponent.
                material.statistic?.let { statistics ->
                    if (statistics.isNew) {
                        isNewCount++
                        +IsNewComponent
                    }
                }
                if (material.isFavorite) {
                    +IsFavoriteComponent
                }

                +PdfSettingsComponent(material.customSettings)

                // Links carry their url, with null replaced by an empty string, plus the token
                // flag. Non-links get a DownloadableComponent only when a downloadable exists and
                // its size is above zero, so a zero-size entry adds nothing.
                if (material.isLink) {
                    +LinkUseTokenComponent(material.url.orEmpty(), material.useIntegrationToken)
                } else {
                    material.downloadable?.takeIf { it.size > 0 }?.let {
                        +DownloadableComponent(it)
                    }
                }
                +DownloadStatusComponent(DownloadStatus.NONE)
                +DownloadStatusStringComponent(material.download?.status ?: "none")
                +ProgressComponent(0f, 0f)
                +IsFileComponent(material.size)
            }
        }
        +IsNewCountComponent(isNewCount)
        +ListComponent(materialComponents)
    }
}
