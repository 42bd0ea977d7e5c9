/*
 * Builds the data for a manager's team report screens. It fetches material passing, user activity,
 * average passing and team results from the API and turns each into an ordered map. In each map
 * the keys are ComponentData rows: a chart header first, then group rows. The values are the child
 * rows listed under each group. Each builder adds a header with an ArcSectorComponent and a
 * TitleDescriptionComponent, then group rows carrying colour, optional click, IsGroupComponent, id
 * and progress. When the response holds no data, addEmptyElements adds a blank chart and an
 * EmptyComponent row instead. The maps come from mutableMapOf, a LinkedHashMap, so rows keep
 * insertion order; the class also exposes network state and filter load/save helpers.
 */
package com.elberex.myteam.screens.reports

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toBoolean
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.data.ReportMaterialStatusDto
import com.elberex.myteam.data.Reports
import com.elberex.myteam.data.UserDto
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.screens.types.base.interactor.Interactor

import java.text.DecimalFormat

import javax.inject.Inject

/**
 * Interactor for the reports screens; API, strings, error icons, colours and time formatting are
 * injected, while the filter, network and icon helpers are pulled from the application assembly.
 */
class ReportsInteractor @Inject constructor(
    private val api: MyTeamApiService,
    private val stringProvider: MyTeamStringProvider,
    private val errorDescProvider: ErrorDescProvider,
    private val colorProvider: ColorProvider,
    private val timeHandler: ElberexTimeHandler
) : Interactor() {

    /**
     * Resolved from BaseApp's assembly when the interactor is constructed, so the application and
     * its assembly must already be set up by then.
     */
    private val filterRepository = BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
    private val filterConverter =  BaseApp.getApplication().assembly.getInstance(FilterDataOptionsConverter::class.java)
    /**
     * Keeps at most one fractional digit, for example 66.666 gives "66.7" and 50.0 gives "50";
     * used for the per-material percent text.
     */
    private val formatter = DecimalFormat("#.#")
    private val networkProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val contentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    /**
     * For type "all" both type and moduleId are sent as null, so moduleId only narrows the request
     * for other types. The result maps the header row to an empty list and each status group to
     * its item rows.
     */
    suspend fun getMaterialsPassing(managerId: Int?, type: String, moduleId: Int?):
            Map<ComponentData, List<ComponentData>> {
        val response = if (type != "all") {
            api.getMaterialsPassing(managerId, type, moduleId)
        } else {
            api.getMaterialsPassing(managerId, null, null)
        }

        val materialComponents = mutableMapOf<ComponentData, List<ComponentData>>()

        // A null materials block yields the same empty stub as a block whose three lists are all
        // empty.
        if (response.success.materials != null) {
            val materials = response.success.materials
            materials?.apply {
                // The three lists are concatenated and de-duplicated on id plus type. Only the
                // emptiness of distinctList is read; the groups below are built from the original
                // lists.
                val materialStatusList = fail + success + notStarted
                val uniqueKeys = HashSet<String>()
                val distinctList = ArrayList<ReportMaterialStatusDto>()
                for (status in materialStatusList) {
                    // For example id 12 with type "tests" gives the key "12 tests"; add returns
                    // false for a repeat, so only the first occurrence is kept.
                    val key = "${status.id} ${status.type}"
                    if (uniqueKeys.add(key)) {
                        distinctList.add(status)
                    }
                }
                if (distinctList.isNotEmpty()) {
                    // The chart has three sectors, for success, fail and not started, with the
                    // server's percent values drawn against a total of 100.
                    val sectorData = ComponentData().apply {
                        plusAssign(
                            ArcSectorComponent(
                                arrayOf(
                                    SectorItemWithoutContext(
                                        colorProvider.correctColor,
                                        successPercent
                                    ),
                                    SectorItemWithoutContext(
                                        colorProvider.wrongColor,
                                        failPercent
                                    ),
                                    SectorItemWithoutContext(
                                        colorProvider.appointedColor,
                                        notStartedPercent
                                    )
                                ),
                                100
                            )
                        )
                        plusAssign(
                            TitleDescriptionComponent(
                                getTitleDialog(type),
                                getDescriptionDialog(type)
                            )
                        )
                    }

                    // Group rows get fixed ids 1, 2 and 3 for success, fail and not started,
                    // whatever rows are later left out.
                    val correctItems = getStatusItems(SUCCESS, success)
                    val correctGroupItem =
                        getGroupItemStatus(SUCCESS, success, type, successPercent, 1)

                    val wrongItems = getStatusItems(FAIL, fail)
                    val wrongGroupItem = getGroupItemStatus(FAIL, fail, type, failPercent, 2)

                    val notStartedItems = getStatusItems(NOT_STARTED, notStarted)
                    val notStartedGroupItem =
                        getGroupItemStatus(NOT_STARTED, notStarted, type, notStartedPercent, 3)

                    // Insertion order fixes the on-screen order: chart, passed, failed, not
                    // started. For "interviews" the failed group is left out even though its items
                    // were built.
                    materialComponents[sectorData] = emptyList()
                    materialComponents[correctGroupItem] = correctItems
                    if (type != "interviews"){
                        materialComponents[wrongGroupItem] = wrongItems
                    }
                    materialComponents[notStartedGroupItem] = notStartedItems
                } else {
                    addEmptyElements(materialComponents, getTitleDialog(type), getDescriptionDialog(type))
                }
            }
        } else {
            addEmptyElements(materialComponents, getTitleDialog(type), getDescriptionDialog(type))
        }

        return materialComponents.toMap()
    }

    /**
     * Turns each DTO into one row. A null name becomes "" and a null percent becomes 0, which
     * formats as "0". The status argument only selects the description string.
     */
    private fun getStatusItems(
        status: Int,
        statuses: List<ReportMaterialStatusDto>
    ): List<ComponentData> {
        val statusItems = mutableListOf<ComponentData>()

        statuses.forEach { materialStatus ->
            val statusItem = ComponentData()
            // getTitle returns the name unchanged, so the title and the TitleComponent carry the
            // same text.
            val title = getTitle(materialStatus.name ?: "")
            val percentFormat = formatter.format(materialStatus.percent ?: 0f)
            val material = getDescriptionMaterial(status, percentFormat)
            val image = getImage(materialStatus)

            statusItem.apply {
                plusAssign(TitleComponent(materialStatus.name ?: ""))
                plusAssign(TitleDescriptionComponent(title, material))
                // An image is attached only for learning programs, and only when getImage finds
                // one; other types rely on the error icon below.
                if (materialStatus.type == "learning_programs" && image != null) plusAssign(
                    ImageComponent(image)
                )
                // The fallback icon is chosen from the material type through getErrorDesc.
                plusAssign(ImageErrorComponent(getErrorDesc(materialStatus.type)))
                plusAssign(IdComponent(materialStatus.id))
                // Maps the server type string to a Reports type id, or TypeUnknownId when the type
                // is not recognised.
                plusAssign(TypeIdComponent(getTypeId(materialStatus.type)))
            }
            statusItems.add(statusItem)
        }
        return statusItems
    }

    /**
     * Prefers the wide image when it reports any size; otherwise the regular image is used, which
     * may be null.
     */
    private fun getImage(material: ReportMaterialStatusDto): Image? {
        return if (material.imageWide?.hasAnySize() == true) {
            material.imageWide
        } else {
            material.image
        }
    }

    /**
     * Builds a group header row. It is made clickable only when the group has items, and its
     * progress is percent out of 100, with null treated as 0.
     */
    private fun getGroupItemStatus(
        status: Int,
        statuses: List<ReportMaterialStatusDto>,
        type: String,
        percent: Float?,
        id: Int
    ): ComponentData {
        return ComponentData().apply {
            plusAssign(ColorComponent(getStatusColor(status)))
            if (statuses.isNotEmpty()) plusAssign(ClickableComponent())
            plusAssign(IsGroupComponent)
            plusAssign(IdComponent(id))
            plusAssign(
                TitleDescriptionComponent(
                    getStatusDescription(status),
                    getGroupTitle(type, statuses.size)
                )
            )
            plusAssign(ProgressComponent(percent ?: 0f, 100f))
        }
    }

    /**
     * SUCCESS, FAIL and AVERAGE_RESULT have their own strings; NOT_STARTED and any other value
     * fall to the not-started text.
     */
    private fun getDescriptionMaterial(status: Int, percentFormat: String): String {
        return when (status) {
            SUCCESS -> stringProvider.getPassedMaterials(percentFormat)
            FAIL -> stringProvider.getFailedMaterials(percentFormat)
            AVERAGE_RESULT -> stringProvider.getAveragePercent(percentFormat)
            else -> stringProvider.getNotStartedMaterials(percentFormat)
        }
    }

    /**
     * Dialog title per material type; "all" and any unlisted type get the all-materials title.
     */
    private fun getTitleDialog(type: String): String {
        return when (type) {
            "learning_programs" -> stringProvider.getLearningProgramPassingDialogTitle()
            "tests" -> stringProvider.getTestPassingDialogTitle()
            "interviews" -> stringProvider.getSurveyPassingDialogTitle()
            else -> stringProvider.getAllMaterialsPassingDialogTitle()
        }
    }

    /**
     * Same type mapping as getTitleDialog, giving the matching description text.
     */
    private fun getDescriptionDialog(type: String): String {
        return when (type) {
            "learning_programs" -> stringProvider.getLearningProgramPassingDialogDescription()
            "tests" -> stringProvider.getTestPassingDialogDescription()
            "interviews" -> stringProvider.getSurveyPassingDialogDescription()
            else -> stringProvider.getAllMaterialsPassingDialogDescription()
        }
    }

    /**
     * Group label per status code; unknown codes read as not started.
     */
    private fun getStatusDescription(status: Int) = when (status) {
        SUCCESS -> stringProvider.getPassedTitle()
        FAIL -> stringProvider.getFailedTitle()
        AVERAGE_RESULT -> stringProvider.getAverageResultsTitle()
        else -> stringProvider.getNotStartedTitle()
    }

    /**
     * AVERAGE_RESULT shares the success colour; not started and unknown codes both use the
     * appointed colour.
     */
    private fun getStatusColor(status: Int) = when (status) {
        SUCCESS, AVERAGE_RESULT -> colorProvider.correctColor
        FAIL -> colorProvider.wrongColor
        NOT_STARTED -> colorProvider.appointedColor
        else -> colorProvider.appointedColor
    }

    /**
     * Builds the empty stub for a report chosen by its Reports type id. Ids not listed, such as
     * the events id, get the all-materials texts.
     */
    fun getEmptyStubItems(typeId: Int): Map<ComponentData, List<ComponentData>> {
        val data = mutableMapOf<ComponentData, List<ComponentData>>()
        val (title: String, description: String) = when (typeId) {
            Reports.TypeMaterialsPassingTestsId -> stringProvider.getTestPassingDialogTitle() to
                    stringProvider.getTestPassingDialogDescription()
            Reports.TypeMaterialsPassingSurveysId -> stringProvider.getSurveyPassingDialogTitle() to
                    stringProvider.getSurveyPassingDialogDescription()
            Reports.TypeMaterialsPassingLearningProgramsId -> stringProvider.getLearningProgramPassingDialogTitle() to
                    stringProvider.getLearningProgramPassingDialogDescription()
            Reports.TypeUsersActivityId -> stringProvider.getUserActivityString() to
                    stringProvider.getUserActivityDialogDescription()
            Reports.TypeTestsAveragePassingId -> stringProvider.getAverageResultsTitle() to
                    stringProvider.getAverageResultsDialogDescription()
            Reports.TypeTeamResultsId -> stringProvider.getTeamResultsTitle() to
                    stringProvider.getTeamResultsDialogDescription()
            else -> stringProvider.getAllMaterialsPassingDialogTitle() to
                    stringProvider.getAllMaterialsPassingDialogDescription()
        }
        // The result holds exactly two rows, the blank chart header and the EmptyComponent row.
        addEmptyElements(data, title, description)
        return data
    }

    /**
     * Appends a chart header with no sectors, drawn against 100, and then an EmptyComponent row.
     * Both map to empty lists, so neither has children.
     */
    private fun addEmptyElements(
        materialComponents: MutableMap<ComponentData, List<ComponentData>>,
        title: String, description: String
    ) {
        val sectorData = ComponentData().apply {
            plusAssign(ArcSectorComponent(arrayOf(), 100))
            plusAssign(TitleDescriptionComponent(title, description))
        }
        materialComponents[sectorData] = emptyList()

        val emptyData = ComponentData().apply {
            plusAssign(EmptyComponent)
        }
        materialComponents[emptyData] = emptyList()
    }

    /**
     * filterName selects the saved filter whose countDays goes into the active and inactive
     * labels.
     */
    suspend fun getUserActivity(
        managerId: Int?,
        filterName: String
    ): Map<ComponentData, List<ComponentData>> {
        val response = api.getUserActivity(managerId)
        val userActivity = mutableMapOf<ComponentData, List<ComponentData>>()

        // Falls back to the stub only when both lists are null or empty; a single non-empty list
        // still builds the full report.
        if (response.success.activeUsers.isNullOrEmpty() &&
            response.success.notActiveUsers.isNullOrEmpty()
        ) {
            addEmptyElements(
                userActivity, stringProvider.getUserActivityString(),
                stringProvider.getUserActivityDialogDescription()
            )
            return userActivity.toMap()
        }
        val activeUsers = response.success.activeUsers.orEmpty()
        val notActiveUsers = response.success.notActiveUsers.orEmpty()

        // Unlike the percent charts, the sectors are raw user counts and the total is their sum.
        // For example, 3 active and 1 inactive user give sectors 3 and 1 out of 4.
        ComponentData().apply {
            plusAssign(
                ArcSectorComponent(
                    arrayOf(
                        SectorItemWithoutContext(
                            colorProvider.correctColor,
                            activeUsers.size.toFloat()
                        ),
                        SectorItemWithoutContext(
                            colorProvider.wrongColor,
                            notActiveUsers.size.toFloat()
                        )
                    ),
                    activeUsers.size + notActiveUsers.size
                )
            )
            plusAssign(
                TitleDescriptionComponent(
                    stringProvider.getUserActivityString(),
                    stringProvider.getUserActivityDialogDescription()
                )
            )
        }.also {
            userActivity[it] = emptyList()
        }

        // Active users
        ComponentData().apply {
            plusAssign(ColorComponent(colorProvider.correctColor))
            if (activeUsers.isNotEmpty()) plusAssign(ClickableComponent())
            plusAssign(IsGroupComponent)
            // The id is taken from the map size, so the active group gets 1 after the header; the
            // inactive group, built next, gets 2.
            plusAssign(IdComponent(userActivity.size))
            plusAssign(
                TitleDescriptionComponent(
                    stringProvider.getActiveUsers(filterRepository.getByName(filterName)?.value?.countDays),
                    stringProvider.getCountUsers(activeUsers.size)
                )
            )
            // Progress is the active count over all users, for example 3 of 4.
            plusAssign(
                ProgressComponent(
                    activeUsers.size.toFloat(),
                    (activeUsers.size + notActiveUsers.size).toFloat()
                )
            )
        }.also { componentData ->
            userActivity[componentData] = getUserActivityItems(activeUsers)
        }

        // Not active users
        ComponentData().apply {
            plusAssign(ColorComponent(colorProvider.wrongColor))
            if (notActiveUsers.isNotEmpty()) plusAssign(ClickableComponent())
            plusAssign(IsGroupComponent)
            // Read after the active group is inserted, so this id is one higher than the active
            // group's.
            plusAssign(IdComponent(userActivity.size))
            plusAssign(
                TitleDescriptionComponent(
                    stringProvider.getNotActiveUsers(filterRepository.getByName(filterName)?.value?.countDays),
                    stringProvider.getCountUsers(notActiveUsers.size)
                )
            )
            // Progress is the inactive count over the same total as the active group.
            plusAssign(
                ProgressComponent(
                    notActiveUsers.size.toFloat(),
                    (activeUsers.size + notActiveUsers.size).toFloat()
                )
            )
        }.also {
            userActivity[it] = getUserActivityItems(notActiveUsers)
        }
        return userActivity.toMap()
    }

    /**
     * Builds one row per user, in the order given by the comparator class.
     */
    private fun getUserActivityItems(users: List<UserDto>): List<ComponentData> {
        val userActivityComponents = mutableListOf<ComponentData>()

        // A lastActive above 0 gives "date, days ago". The date formatter gets the raw value,
        // while the day count gets the value multiplied by 1000.
        users.sortedWith(ReportsInteractorGetUserActivityItemsInlinedSortedByClosure()).forEach { user ->
            val response = if (user.lastActive > 0)
                String.format(
                    "%s, %s",
                    timeHandler.getFormattedDate(user.lastActive),
                    stringProvider.getCountDaysAgo(timeHandler.getAbsoluteCountDays(user.lastActive * 1000))
                ) else {
                // Users with lastActive 0 or below show the getDontEnterUser text instead of a
                // date.
                stringProvider.getDontEnterUser()
            }
            ComponentData().apply {
                plusAssign(
                    TitleDescriptionComponent(
                        user.name,
                        response
                    )
                )
                // The avatar comes from user.image; the error component supplies the avatar stub
                // when it cannot be shown.
                plusAssign(ImageComponent(Image(user.image)))
                plusAssign(ImageErrorComponent(errorDescProvider.getAvatarStubResource()))
                plusAssign(ImageStyleComponent(1))
                plusAssign(IdComponent(user.id))
                // Tags each row with the user-activity report type, so rows from this report can
                // be told apart.
                plusAssign(TypeIdComponent(Reports.TypeUsersActivityId))
            }.also {
                userActivityComponents.add(it)
            }
        }
        return userActivityComponents
    }

    /**
     * Needs a non-null success block with a non-empty materials list; otherwise the
     * average-results stub is returned.
     */
    suspend fun getAveragePassing(managerId: Int?): Map<ComponentData, List<ComponentData>> {
        val response = api.getAveragePassing(managerId)
        val averagePassing = response.success
        val averagePassingComponents = mutableMapOf<ComponentData, List<ComponentData>>()
        if (averagePassing?.materials != null && averagePassing.materials?.isNotEmpty() == true) {
            // The chart shows a single sector of the overall percent out of 100.
            ComponentData().apply {
                plusAssign(
                    ArcSectorComponent(
                        arrayOf(
                            SectorItemWithoutContext(
                                colorProvider.correctColor,
                                averagePassing.percent
                            )
                        ),
                        100
                    )
                )
                plusAssign(
                    TitleDescriptionComponent(
                        stringProvider.getAverageResultsTitle(),
                        stringProvider.getAverageResultsDialogDescription()
                    )
                )
            }.also {
                averagePassingComponents[it] = emptyList()
            }

            // Items are built with AVERAGE_RESULT, so every description uses the average-percent
            // string.
            val statusItems = getStatusItems(AVERAGE_RESULT, averagePassing.materials)
            // The group id equals the map size, which is 1 after the header. Passing
            // "average_result" makes getGroupTitle fall to the generic material count text.
            averagePassingComponents[getGroupItemStatus(
                AVERAGE_RESULT,
                averagePassing.materials,
                "average_result",
                averagePassing.percent,
                averagePassingComponents.size
            )] = statusItems
        } else {
            addEmptyElements(averagePassingComponents,
                stringProvider.getAverageResultsTitle(),
                stringProvider.getAverageResultsDialogDescription())
        }

        // Returns the mutable map itself, unlike the builders above that return a toMap copy.
        return averagePassingComponents
    }

    /**
     * Builds the team results report: a percent chart, then one group row whose children are
     * per-user score rows.
     */
    suspend fun getTeamResults(managerId: Int?): Map<ComponentData, List<ComponentData>> {
        val response = api.getTeamResults(managerId)
        val teamResults = response.success
        val teamResultsGroupItem = mutableMapOf<ComponentData, List<ComponentData>>()
        var correctCount = 0
        var totalCount = 0

        // Needs a non-null success block with at least one user; otherwise the team-results stub
        // is returned.
        if (teamResults?.users != null && teamResults.users?.isNotEmpty() == true) {
            ComponentData().apply {
                plusAssign(ArcSectorComponent(arrayOf(SectorItemWithoutContext(
                    colorProvider.correctColor,
                    teamResults.percent)), 100))
                plusAssign(TitleDescriptionComponent(
                    stringProvider.getTeamResultsTitle(),
                    stringProvider.getTeamResultsDialogDescription()
                ))
            }.also {
                teamResultsGroupItem[it] = emptyList()
            }

            // Users are ordered by the comparator class before the rows are built.
            val listTeamResultsComponents = teamResults.users?.sortedWith(ReportsInteractorGetTeamResultsInlinedSortedByClosure())
                ?.map { teamResult ->
                    ComponentData().apply {
                        plusAssign(
                            TitleDescriptionComponent(
                                teamResult.name,
                                stringProvider.getTeamResultValue(teamResult.maxScores, teamResult.scores)
                            )
                        )
                        plusAssign(ImageComponent(Image(teamResult.image)))
                        plusAssign(ImageStyleComponent(1))
                        plusAssign(ImageErrorComponent(errorDescProvider.getAvatarStubResource()))
                        plusAssign(IdComponent(teamResult.id))
                        plusAssign(TypeIdComponent(Reports.TypeTeamResultsId))
                    }.also {
                        // The totals are summed inside map, so they are complete before the group
                        // row below reads them. For example, users with 5 of 10 and 7 of 10 give
                        // correctCount 12 and totalCount 20.
                        correctCount += teamResult.scores
                        totalCount += teamResult.maxScores
                    }
                }

            ComponentData().apply {
                plusAssign(ColorComponent(colorProvider.correctColor))
                // Always true in this branch, because users was checked to be non-empty above.
                if (teamResults.users?.isNotEmpty() == true) plusAssign(ClickableComponent())
                plusAssign(IsGroupComponent)
                // Map size is 1 here, after the chart header, so the group id is 1.
                plusAssign(IdComponent(teamResultsGroupItem.size))
                plusAssign(TitleDescriptionComponent(
                    stringProvider.getTeamResultsTitle(),
                    stringProvider.getTeamResultValue(totalCount, correctCount))
                )
                // The bar uses the server's percent, not the summed scores, so the two can differ.
                plusAssign(ProgressComponent(teamResults.percent, 100f))
            }.also {
                // A null user list would give the group no children; the branch check means the
                // list is normally present.
                teamResultsGroupItem[it] = listTeamResultsComponents ?: emptyList()
            }
        } else {
            addEmptyElements(
                teamResultsGroupItem, stringProvider.getTeamResultsTitle(),
                stringProvider.getTeamResultsDialogDescription())
        }

        return teamResultsGroupItem
    }

    /**
     * Formatting with a single "%s" returns the text unchanged.
     */
    fun getTitle(title: String): String {
        return String.format("%s", title)
    }

    /**
     * Group count text per type; "events", "average_result" and other types get the generic
     * material text.
     */
    private fun getGroupTitle(type: String, size: Int) = when (type) {
        "learning_programs" -> stringProvider.getLearningProgramText(size)
        "tests" -> stringProvider.getTestText(size)
        "interviews" -> stringProvider.getSurveyText(size)
        else -> stringProvider.getMaterialText(size)
    }

    /**
     * Status codes used only inside this class to choose strings, colours and item descriptions.
     */
    companion object {
        const val SUCCESS = 0
        const val FAIL = 1
        const val NOT_STARTED = 2
        const val AVERAGE_RESULT = 3
    }

    /**
     * Unlisted server types map to TypeUnknownId.
     */
    private fun getTypeId(type: String) = when (type) {
        "interviews" -> Reports.TypeMaterialsPassingSurveysId
        "tests" -> Reports.TypeMaterialsPassingTestsId
        "events" -> Reports.TypeMaterialsPassingEventsId
        "learning_programs" -> Reports.TypeMaterialsPassingLearningProgramsId
        else -> Reports.TypeUnknownId
    }

    /**
     * Learning programs and average results reuse the "tests" icon; unlisted types fall back to
     * the avatar stub.
     */
    private fun getErrorDesc(type: String) = when (type) {
        "interviews" -> contentIconProvider.getIconSecondary("interviews")
        "events" -> contentIconProvider.getIconSecondary("events")
        "tests" -> contentIconProvider.getIconSecondary("tests")
        "learning_programs" -> contentIconProvider.getIconSecondary("tests")
        "average_result" -> contentIconProvider.getIconSecondary("tests")
        else -> errorDescProvider.getAvatarStubResource()
    }

    /**
     * Asks the provider on every read, so the value is never cached.
     */
    val isOnline: Boolean get() {
        return networkProvider.isConnected()
    }

    /**
     * When no filter has this name, null is passed to the converter, and the options come from
     * however it handles null.
     */
    fun getFilterByName(filterName: String) : List<FilterOption> {
        val filter = filterRepository.getByName(filterName)
        return filterConverter.getFilterOptions(filter?.value)
    }

    /**
     * Converts the options into filter data and stores them under filterName, returning the DTO
     * the repository gives back.
     */
    suspend fun saveFilter(filterName : String, filterOptions: List<FilterOption>) : UserFilterDto{
        return filterRepository.addFilter(filterName, filterConverter.getFilterData(filterOptions))
    }

    /**
     * A missing filter, or one with a null isDefault, counts as default; otherwise the stored flag
     * decides.
     */
    fun isDefaultFilter(filterName: String) : Boolean{
        val filter = filterRepository.getByName(filterName)
        return if (filter == null || filter.isDefault == null){
            true
        }else {
            filter.isDefault.toBoolean()
        }
    }
}
