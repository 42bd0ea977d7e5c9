/*
 * Builds a ComponentData for a month-focus item, following the same pattern as the favourite
 * mapper but adding progress, likes, views, an item reference and a link. Providers are resolved
 * once in the constructor from the application assembly. The map method appends identity, flags,
 * deadline and progress components, then module and status, then type-specific extras, an
 * icon-backed image and an optional link.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.MonthFocus

class MonthFocusWidgetDtoToComponentDataMapper : Mapper<MonthFocus, ComponentData> {
    private val contentIconProvider: ContentIconProvider
    private val deadlineProvider: DeadlineProvider
    private val statusColorSelector: ListLPColorSelector

    /**
     * Construction needs the application to exist, since every lookup goes through
     * BaseApp.getApplication().
     */
    init {
        contentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
        deadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
        statusColorSelector = ListLPColorSelector()
    }

    override fun map(from: MonthFocus) = ComponentData().apply {
        +IdComponent(id = from.entityId)
        +DescriptionComponent(from.name ?: "")
        from.isRequired().takeIf { it }?.let { +IsNecessarilyComponent }
        // Status entries collect here and are emitted later as one StatusComponent, after the
        // module component.
        val status: MutableList<StatusMaterial> = mutableListOf()
        from.isNew().takeIf { it }?.let { status += StatusMaterial.NEW }
        if (from.isChecked()) +IsCheckedComponent
        if (from.progressStatus != null) {
            when (from.progressStatus) {
                "appointed" -> status += StatusMaterial.ASSIGNED
                "completed" -> status += StatusMaterial.SUCCESS
                "progress" -> status += StatusMaterial.IN_PROGRESS
                "fail" -> status += StatusMaterial.FAILURE
                "checking" -> status += StatusMaterial.ON_CHECKING
            }
        }
        // Same rule as the favourite mapper: a null or non-positive deadline adds neither the
        // badge nor the coloured deadline component.
        if ((from.deadlineForPassingAt
                ?: 0) > 0
        ) {
            +deadlineProvider.getComponent(
                deadline = from.deadlineForPassingAt ?: 0,
                deadlineNotice = from.deadlineForPassingNoticeForTime ?: 0,
                endTime = from.endTime
                    ?: 0,
                type = "badge",
            )
            +deadlineProvider.getComponent(
                deadline = from.deadlineForPassingAt ?: 0,
                deadlineNotice = from.deadlineForPassingNoticeForTime ?: 0,
                endTime = from.endTime
                    ?: 0,
                colorSelector = statusColorSelector,
            )
        }
        // A failed item still gets a progress bar even at 0 percent; for example percent 40 yields
        // ProgressComponent(40f, 100f).
        if (from.percent > 0 || status.contains(StatusMaterial.FAILURE)) {
            +ProgressComponent(from.percent.toFloat(), 100f)
        }
        +ModuleComponent(moduleId = from.moduleId, moduleName = from.moduleName ?: "")
        status.takeIf { status.isNotEmpty() }?.let {
            +StatusComponent(status)
        }
        +IsFeminitiveComponent
        +ItemComponent(from)
        // Like and view counts are added only for discover items.
        if (from.entityType == "discover") {
            this += LikeComponent(from.liked, from.likes)
            this += ViewsComponent(from.viewed, from.views)
        }
        +ParentIdComponent(id = from.categoryId)
        +TypeStringComponent(from.entityType ?: "")
        +InfoComponent(from.moduleName ?: "")
        // Icon keys differ from the favourite mapper: info uses "info", while link and document
        // use "info_material", and unlisted or null types ask for the empty key.
        val icon = when (from.entityType) {
            "learning_program" -> contentIconProvider.getIconWide("learning_programs")
            "info" -> contentIconProvider.getIconWide("info")
            "link", "document" -> contentIconProvider.getIconWide("info_material")
            "test" -> contentIconProvider.getIconWide("tests")
            "discover" -> contentIconProvider.getIconWide("discover")
            "interview" -> contentIconProvider.getIconWide("interviews")
            else -> contentIconProvider.getIconWide("")
        }
        // Learning programs use imageWide, the four content types use image, and every other type
        // passes a null image, so only the icon resource is available.
        when (from.entityType) {
            "learning_program" -> +ImageWideErrorResourceComponent(
                image = from.imageWide,
                errorDescResource = icon,
            )
            "info", "link", "discover", "document" -> +ImageWideErrorResourceComponent(
                image = from.image,
                errorDescResource = icon,
            )
            else -> +ImageWideErrorResourceComponent(
                image = null,
                errorDescResource = icon,
            )
        }
        // A link component is added only when url is set, carrying whether the external token
        // should be used.
        from.url?.let { +LinkUseTokenComponent(it, from.useExternalToken()) }
    }
}
