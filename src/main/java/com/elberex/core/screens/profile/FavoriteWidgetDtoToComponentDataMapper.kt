/*
 * Turns a favourite-widget DTO into a ComponentData built from UI components, using providers
 * resolved from the application assembly when the mapper is constructed. The map method adds
 * components in a fixed order: identity and text, flags, a combined status, deadline components,
 * description and module, entity type, an image chosen by entity type, and finally the favourite
 * markers. Two private helpers choose per-entity-type values: getIcon gives the fallback icon
 * resource for the image components, and getDescription gives the info text. Entity types are
 * matched as plain strings, so an unlisted type falls into each when's else branch.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.toBoolean
import com.elberex.core.view.results_widget.FavoriteWidgetDto

class FavoriteWidgetDtoToComponentDataMapper : Mapper<FavoriteWidgetDto, ComponentData> {

    private val moduleDescriptionProvider: ModuleDescriptionProvider

    private val stringProvider: StringProvider

    private val contentIconProvider: ContentIconProvider

    private val userIconProvider: UserIconProvider

    internal val deadlineProvider: DeadlineProvider

    internal val statusColorSelector: ListLPColorSelector

    /**
     * Every dependency is looked up through BaseApp.getApplication() in the constructor, so the
     * application must exist before an instance is created; the lookups run once per mapper, not
     * once per map call.
     */
    init {
        moduleDescriptionProvider = BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
        stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
        contentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
        userIconProvider = BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)
        deadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
        // The colour selector is constructed here rather than resolved from the assembly, so each
        // mapper holds its own instance.
        statusColorSelector = ListLPColorSelector()
    }

    override fun map(from: FavoriteWidgetDto) = ComponentData {
        +IdComponent(id = from.entityId)
        from.name?.let { +DescriptionComponent(it) }
        from.categoryId?.let { +ParentIdComponent(id = it) }
        from.isRequired.toBoolean().takeIf { it }?.let { +IsNecessarilyComponent }
        // NEW and the progress status are gathered into one list so they form a single
        // StatusComponent; for example isNew true with progressStatus "fail" gives [NEW, FAILURE].
        val status: MutableList<StatusMaterial> = mutableListOf()
        from.isNew.toBoolean().takeIf { it }?.let { status += StatusMaterial.NEW }
        from.isChecked.toBoolean().takeIf { it }?.let { +IsCheckedComponent }
        // A progress string outside the five listed values matches no branch and adds nothing to
        // the list.
        if (from.progressStatus != null) {
            when (from.progressStatus) {
                "appointed" -> status += StatusMaterial.ASSIGNED
                "completed" -> status += StatusMaterial.SUCCESS
                "progress" -> status += StatusMaterial.IN_PROGRESS
                "fail" -> status += StatusMaterial.FAILURE
                "checking" -> status += StatusMaterial.ON_CHECKING
            }
        }
        // An empty list adds no StatusComponent at all.
        status.takeIf { it.isNotEmpty() }?.let { +StatusComponent(it) }
        // Deadline output appears only for a positive deadline, and null counts as 0 and is
        // skipped; two components are built from the same values, one with type "badge" and one
        // coloured by statusColorSelector.
        if ((from.deadlineForPassingAt ?: 0) > 0) {
            +deadlineProvider.getComponent(
                deadline = from.deadlineForPassingAt ?: 0,
                deadlineNotice = from.deadlineForPassingNoticeForTime ?: 0,
                endTime = from.endTime ?: 0,
                type = "badge",
            )
            +deadlineProvider.getComponent(
                deadline = from.deadlineForPassingAt ?: 0,
                deadlineNotice = from.deadlineForPassingNoticeForTime ?: 0,
                endTime = from.endTime ?: 0,
                colorSelector = statusColorSelector,
            )
        }
        +InfoComponent(getDescription(from))
        +ModuleComponent(moduleId = from.moduleId, moduleName = from.moduleName ?: "")

        +IsFeminitiveComponent
        +TypeStringComponent(from.entityType)
        // The icon is computed once and passed as the error resource in every image branch below.
        val icon = getIcon(from)
        // The listed content types prefer a wide image, team items get image style 1 with the icon
        // as error image, and all other types use imageWide as it is, even when it is null.
        when (from.entityType) {
            "learning_program",
            "info",
            "discover",
            "shop_product",
            "info_category", "competency_test",
            -> {
                // Prefer the wide image if it has any size, otherwise fall back to the regular one
                val image = from.imageWide?.takeIf { it.hasAnySize() } ?: from.image
                +ImageWideErrorResourceComponent(
                    image = image,
                    errorDescResource = icon,
                )
            }
            "team" -> {
                +ImageStyleComponent(1)
                +ImageErrorComponent(icon)
                // A null image adds no ImageComponent, leaving only the style and the error icon
                // for team items.
                from.image?.let { +ImageComponent(it) }
            }
            else -> {
                +ImageWideErrorResourceComponent(
                    image = from.imageWide,
                    errorDescResource = icon,
                )
            }
        }
        +IsFavoriteComponent
        +ShowFavoriteComponent
    }

    /**
     * Maps the entity type to an icon key for contentIconProvider, while team uses the user circle
     * stub instead and an unlisted type asks for the empty key; several types share a key, e.g.
     * test and competency_test both use "tests".
     */
    private fun getIcon(from: FavoriteWidgetDto): Int {
        return when (from.entityType) {
            "learning_program" -> contentIconProvider.getIconWide("learning_programs")
            "info" -> contentIconProvider.getIconWide("info_material")
            "task" -> contentIconProvider.getIconWide("task")
            "team" -> userIconProvider.getUserCircleStub()
            "test" -> contentIconProvider.getIconWide("tests")
            "event" -> contentIconProvider.getIconWide("events")
            "discover" -> contentIconProvider.getIconWide("discover")
            "interview" -> contentIconProvider.getIconWide("interviews")
            "shop_product" -> contentIconProvider.getIconWide("gift")
            "info_category" -> contentIconProvider.getIconWide("info")
            "competency_test" -> contentIconProvider.getIconWide("tests")
            else -> contentIconProvider.getIconWide("")
        }
    }

    /**
     * Resolves the info text per entity type, mostly as the title of a module description, with
     * learning programs looked up by their own moduleId. Events show the formatted start date when
     * it is positive, otherwise the events module title; shop products show the price as a point
     * count, with a null price treated as 0. Any null result, including a missing description,
     * becomes an empty string.
     */
    private fun getDescription(from: FavoriteWidgetDto): String {
        return when (from.entityType) {
            "learning_program" -> moduleDescriptionProvider.getModuleDescription(from.moduleId)?.title
            "event" -> (from.startDate?.takeIf { it > 0 }?.let { stringProvider.getDateAndHourString(from.startDate) }
                ?: moduleDescriptionProvider.getModuleDescription("events")?.title)
            "info" -> moduleDescriptionProvider.getModuleDescription("infos")?.title
            "info_category" -> moduleDescriptionProvider.getModuleDescription("infos")?.title
            "discover" -> moduleDescriptionProvider.getModuleDescription("discovers")?.title
            "task" -> moduleDescriptionProvider.getModuleDescription("tasks")?.title
            "interview", "test", "competency_test" -> moduleDescriptionProvider.getModuleDescription("evaluations")?.title
            "team" -> moduleDescriptionProvider.getModuleDescription("team")?.title
            "shop_product" -> stringProvider.getPointNumberText(from.price?.toInt() ?: 0)
            else -> ""
        } ?: ""
    }
}
