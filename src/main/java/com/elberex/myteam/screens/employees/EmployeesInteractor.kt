/*
 * Turns a manager's team data into a flat list of ComponentData rows for the employees screen,
 * built by getUsers from up to four blocks: a manager widget, a reports group, a managers group
 * and a users group. When form or group filters are selected, the employee list comes from the
 * filtered endpoint and the reports block is skipped. Otherwise, if module settings allow it,
 * report rows are built and tagged with the saved report filter for each type. The remaining
 * public methods read, save and reset those filters through the form, group and named-filter
 * repositories.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.data.MyTeamModuleSettingsProvider
import com.elberex.myteam.data.Reports
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.screens.types.base.interactor.Interactor

class EmployeesInteractor : Interactor() {
    private val api = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val settingsProvider = BaseApp.getApplication().assembly.getInstance(MyTeamModuleSettingsProvider::class.java)
    private val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val formRepository = BaseApp.getApplication().assembly.getInstance(FormFilterRepository::class.java)
    private val groupRepository = BaseApp.getApplication().assembly.getInstance(GroupFilterRepository::class.java)
    private val filterRepository = BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
    private val filterConverter = BaseApp.getApplication().assembly.getInstance(FilterDataOptionsConverter::class.java)

    /**
     * With both a manager widget and reports, the final order is: manager widget at 0, reports
     * group at 1, then the managers and users groups. Nothing but the reports group is added when
     * the employee list is empty, including when that list's request fails.
     */
    suspend fun getUsers(managerId: Int, managerBean: EmployeeListBean?): List<ComponentData> {
        val items = mutableListOf<ComponentData>()
        // Filtered mode skips the reports block entirely, so report rows appear only for an
        // unfiltered team view.
        val userList = if (hasFilters()) {
            getUsersByFilters(managerId, formRepository.fetch(), groupRepository.fetch())
        } else {
            val teamModuleSettings =
                settingsProvider.settings
            // A null settings object counts as reports unavailable.
            if (teamModuleSettings?.isReportsAvailable == true) {

                // The filters are fetched before the reports are mapped, because the description
                // and IsNew checks below read saved filters by name.
                filterRepository.fetch(true)
                val reports = (api.getReports(managerId).success as ReportListDto).reports
                if (!reports.isNullOrEmpty()) {
                    val reportList = reports.map { report ->
                        ComponentData().apply {
                            this += IdComponent(getReportIdByType(report.type))
                            // A report with no percent shows as 0 of a 100 scale.
                            this += ProgressComponent(report.percent ?: 0F, 100F)
                            this += TitleDescriptionComponent(
                                title = getReportTitleByType(report.type),
                                description = getReportDescriptionByType(report.type)
                            )
                            // Unknown report types get no filter name, so they carry neither a
                            // TypeStringComponent nor an IsNewComponent.
                            getFilterNameByType(report.type)?.let {
                                // The IsNew marker appears only when a saved filter exists and is
                                // flagged as not default.
                                if (!isDefaultFilter(it)) {
                                    this += IsNewComponent
                                }
                                this += TypeStringComponent(it)
                            }
                        }
                    }

                    // Inserted at index 0, so a manager widget added later at index 0 pushes this
                    // group to index 1.
                    items.add(0, ComponentData().apply {
                        this += HeaderComponent(stringProvider.getTeamReportsGroupTitle(), 0, 0, 0, false)
                    }.let { group ->
                        ComponentData(
                            GroupComponent(group, reportList),
                            IdComponent(GROUP_REPORTS_ID)
                        )
                    })

                }
            }
            // Any failure while loading employees yields an empty list, which skips all employee
            // blocks below.
            try {
                api.getEmployees(managerId).toMutableList()
            } catch (e: Throwable) {
                mutableListOf()
            }
        }
        // Each employee becomes a row with TypeId 2, which separates it from the manager widget
        // (0) and chief rows (1).
        val users = userList.map { user ->
            val materialsCount = stringProvider.getUserMaterialProgressDescription(
                user.totalPassedMaterials,
                user.totalMaterials
            )
            val total = user.totalMaterials
            // When a user has no materials, all three arc sectors get weight zero. With 10
            // materials, 3 not started, 2 failed and 5 passed, the arc is split 3:2:5.
            val material = total > 0
            ComponentData(
                IdComponent(user.id),
                TitleDescriptionComponent(
                    title = user.name,
                    description = materialsCount
                ),
                ArcSectorComponent(
                    arrayOf(
                        SectorItemWithoutContext(
                            colorProvider.appointedColor,
                            if (material) user.totalNotStartedMaterials.toFloat() else 0f
                        ),
                        SectorItemWithoutContext(
                            colorProvider.wrongColor,
                            if (material) user.totalFailedMaterials.toFloat() else 0f
                        ),
                        SectorItemWithoutContext(
                            colorProvider.correctColor,
                            if (material) user.totalPassedMaterials.toFloat() else 0f
                        )
                    ),
                    total
                ),
                if (user.lastActiveDate.isNotEmpty()) {
                    // An empty last-active date is replaced with the provider's "no activity" text
                    // instead of a date.
                    StringDateComponent(user.lastActiveDate)
                } else StringDateComponent(stringProvider.getUserNotActivityInList()),
                TypeIdComponent(2),
                ItemComponent(user)
            )
        }


        if (users.isNotEmpty()) {
            // The manager widget is skipped when no bean is given or when the bean is the
            // signed-in user.
            if (managerBean != null && managerBean.id != userStorage.user.id) {
                items.add(
                    0, ComponentData(
                        IdComponent(ITEM_MANAGER_ID),
                        ImageComponent(managerBean.image),
                        ImageErrorDescComponent(errorDescProvider.avatarStubDark),
                        TitleDescriptionComponent(
                            title = managerBean.name,
                            description = stringProvider.getManagerWidgetTitle()
                        ),
                        TypeIdComponent(0),
                        ItemComponent(managerBean)

                    )
                )
            }

            // Chiefs are taken from the same employee list, so a chief also appears in the users
            // group.
            val managers = userList.filter { it.isChief }.map { user ->
                val usersCount = stringProvider.getManagerUserCount(user.employeesCount)
                ComponentData(
                    IdComponent(user.id),
                    TypeIdComponent(1),
                    TitleDescriptionComponent(
                        title = user.name,
                        description = usersCount
                    ),
                    ImageStyleComponent(1),
                    ImageComponent(user.image),
                    ImageErrorComponent(
                        if (user.id == userStorage.user.id)
                            errorDescProvider.avatarStubDarkResource
                        else errorDescProvider.avatarStubResource
                    ),
                    ItemComponent(user)
                ).apply {
                    // A chief with zero employees is marked locked.
                    if (user.employeesCount == 0) {
                        this += IsLockComponent
                    }
                }
            }

            if (managers.isNotEmpty()) {
                items += ComponentData().apply {
                    // The header order is the current item count. For example, with the manager
                    // widget and the reports group already present, the managers header gets order
                    // 2 and the users header gets order 3.
                    this += HeaderComponent(
                        name = stringProvider.getManagersGroupTitle(),
                        order = items.size
                    )
                }.let { managerGroup ->
                    ComponentData(
                        GroupComponent(managerGroup, managers),
                        IdComponent(GROUP_MANAGERS_ID)
                    )
                }
            }

            items += ComponentData().apply {
                this += HeaderComponent(
                    stringProvider.getUsersGroupTitle(users.size),
                    order = items.size
                )
            }.let { userGroup ->
                ComponentData(
                    GroupComponent(
                        group = userGroup,
                        items = users
                    ),
                    IdComponent(GROUP_USERS_ID)
                )
            }
        }

        // A read-only copy is returned so callers cannot alter the builder list.
        return items.toList()
    }

    /**
     * Maps the server's report type string to a local id; any other or null type falls back to the
     * unknown id.
     */
    private fun getReportIdByType(type: String?) = when (type) {
        "users_activity" -> Reports.TypeUsersActivityId
        "materials_passing" -> Reports.TypeMaterialsPassingId
        "tests_average_passing" -> Reports.TypeTestsAveragePassingId
        else -> Reports.TypeUnknownId
    }

    /**
     * Unrecognised types get an empty title.
     */
    private fun getReportTitleByType(type: String?) = when (type) {
        "users_activity" -> stringProvider.getReportUsersActivityTitle()
        "materials_passing" -> stringProvider.getReportMaterialsPassingTitle()
        "tests_average_passing" -> stringProvider.getReportTestsAveragePassingTitle()
        else -> ""
    }

    /**
     * Only the activity report description depends on a saved filter; its day count may be null
     * when no filter is stored.
     */
    private fun getReportDescriptionByType(type: String?) = when (type) {
        "users_activity" -> {
            val filter = filterRepository.getByName(FILTER_NAME_REPORT_USERS_ACTIVITY)
            stringProvider.getActiveUsers(filter?.value?.countDays)
        }
        "materials_passing" -> stringProvider.getReportMaterialsPassingDescription()
        "tests_average_passing" -> stringProvider.getReportTestsAveragePassingDescription()
        else -> ""
    }

    /**
     * Links each report type to the saved filter it uses; null means the type has no filter.
     */
    private fun getFilterNameByType(type: String?) = when (type) {
        "users_activity" -> FILTER_NAME_REPORT_USERS_ACTIVITY
        "materials_passing" -> FILTER_NAME_REPORT_MATERIALS_PASSING
        "tests_average_passing" -> FILTER_NAME_REPORT_TESTS_AVERAGE_PASSING
        else -> null
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    /**
     * Blocks the calling thread on the Rx call until it finishes. Any error is turned into an
     * empty list, so callers cannot tell a failure from an empty result.
     */
    fun getUsersByFilters(
        managerId: Int,
        formFilter: MultiTreeNode<FormFilterRepository.FormFilterBody>,
        groupFilter: MultiTreeNode<GroupFilterRepository.GroupFilterBody>
    ): List<EmployeeListBean> = api.getUsersByFilters(managerId, formFilter, groupFilter)
        .onErrorReturn { arrayListOf() }
        .blockingGet().toMutableList()

    /**
     * True when either the form repository or the group repository has a selection; getUsers uses
     * this to pick the filtered path.
     */
    fun hasFilters() = formRepository.hasSelectedItems() || groupRepository.hasSelectedItems()

    /**
     * Resets both repositories, so hasFilters becomes false unless reset leaves selections behind.
     */
    fun clearFilters() {
        formRepository.reset()
        groupRepository.reset()
    }

    /**
     * Converts the chosen options into stored filter data and saves them under the given name.
     */
    suspend fun saveFilter(filterName: String, filterOptions: List<FilterOption>) = filterRepository.addFilter(
        name = filterName,
        value = filterConverter.getFilterData(filterOptions)
    )

    /**
     * Writes back the value already stored under this name, or null if none exists.
     */
    suspend fun saveReportFilter(filterName: String) {
        val report = filterRepository.getByName(filterName)
        filterRepository.addFilter(filterName, report?.value)
    }

    /**
     * Calls addFilter with only the name, so the value is whatever addFilter uses by default.
     */
    suspend fun clearReportFilter(filterName: String) {
        filterRepository.addFilter(filterName)
    }

    /**
     * A missing filter passes a null value to the converter, and the converter decides which
     * options result.
     */
    fun getFilterByName(filterName: String): List<FilterOption> {
        val report = filterRepository.getByName(filterName)
        return filterConverter.getFilterOptions(report?.value)
    }

    /**
     * A filter that is missing, or has no isDefault value, counts as default, so no "new" marker
     * is shown for it.
     */
    private fun isDefaultFilter(name: String): Boolean {
        val report = filterRepository.getByName(name)
        return report?.isDefault?.toBoolean() ?: true
    }

    companion object {
        /**
         * Saved-filter names for each report type, shared by getFilterNameByType and the activity
         * description lookup.
         */
        private const val FILTER_NAME_REPORT_USERS_ACTIVITY = "team_report_user_activity"
        private const val FILTER_NAME_REPORT_MATERIALS_PASSING = "team_report_materials_passing"
        private const val FILTER_NAME_REPORT_TESTS_AVERAGE_PASSING =
            "team_report_tests_average_passing"

        /**
         * Ids that mark the reports, managers and users groups in the returned list.
         */
        private const val GROUP_REPORTS_ID = Reports.TypeReportsGroup
        private const val GROUP_MANAGERS_ID = Reports.TypeManagersGroup
        private const val GROUP_USERS_ID = Reports.TypeUsersGroup

        /**
         * Id of the manager widget row placed at the top of the list.
         */
        private const val ITEM_MANAGER_ID = Reports.TypeManagerWidgetId
    }
}
