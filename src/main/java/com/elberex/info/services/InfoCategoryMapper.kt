/*
 * Builds the list-row UI components for one info category by adding components in order to a
 * ComponentData builder, using the unary plus operator. Whether the category has html content
 * decides the fallback icon and whether download size text and an api file component are added.
 * The string and icon providers come from the application assembly, and isTablet picks which html
 * file variant is used.
 */
package com.elberex.info.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.data.local.InfoCategory
import javax.inject.Inject

class InfoCategoryMapper @Inject constructor(@IsTablet val isTablet: Boolean) :
    Mapper<InfoCategory, ComponentData> {

    /**
     * Resolved eagerly when the mapper is constructed, unlike the two lazy providers below, so the
     * assembly must already supply InfoStringProvider at that point.
     */
    private val infoStringProvider: InfoStringProvider =
        BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)

    private val stringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }

    private val iconProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    }

    override fun map(from: InfoCategory): ComponentData {
        val isHtml = from.html != null
        return ComponentData {
            +IdComponent(from.id)
            +TitleComponent(from.title)
            // The error icon shown when the image fails is "info_material" for html categories and
            // "info" for the rest.
            when {
                isHtml -> +ImageErrorResourceComponent(
                    from.image,
                    iconProvider.getIconLight("info_material")
                )
                else -> +ImageErrorResourceComponent(
                    from.image,
                    iconProvider.getIconLight("info")
                )
            }
            +(from.image?.let { ImageComponent(it) })
            // A downloadable whose size is zero or less adds no DownloadableComponent.
            from.downloadable?.takeIf { it.size > 0 }?.let { +DownloadableComponent(it) }
            +DescriptionComponent(
                stringProvider.getSMaterials(from.subcategories.flatMap { it.materials }.size)
            )
            +DownloadStatusComponent(DownloadStatus.NONE)
            +DownloadStatusStringComponent(from.download?.status ?: "none")
            +ProgressComponent(0.0f, 0.0f)
            +IsNewCountComponent(
                from.subcategories.sortedByDescending { it.order }.flatMap { it.materials }
                    .count { it.statistic?.isNew == true }
            )
            +from.statistic?.isNew?.takeIf { it }?.let { IsNewComponent }
            +from.html?.run {
                // For html categories with a downloadable, a second DescriptionComponent is added
                // that holds the size formatted with the provider's unit list.
                from.downloadable?.let {
                    +DescriptionComponent(
                        infoStringProvider.getDownloadString(
                            FileSizeUtils.readableFileSizeAdvertised(
                                it.size, stringProvider.getSizeUnitList()
                            )
                        )
                    )
                }
                // Tablets take the desktop file and other devices the mobile one. If that variant
                // is null, the run block yields null and no ApiFileComponent is built.
                when (isTablet) {
                    true -> this.desktop
                    else -> this.mobile
                }?.let {
                    ApiFileComponent(it)
                }
            }

        }
    }
}
