/*
 * Builds the results screen's material list by merging learning programs, tests and interviews
 * from local providers into uniform ComponentData entries, and regroups those entries by status.
 * getMaterials walks the configured learning-program modules first, asking each available
 * repository to refresh from the network through the caller's listener, then reads whatever
 * programs are stored locally. It then scores each test against its statistic and adds interviews
 * that have a statistic. Each source goes through its own private mapper, which attaches the same
 * kinds of components so the screen can treat all rows alike. splitByStatus is applied afterwards
 * to a finished list, and sync runs the attestation synchronization before a reload.
 */
package com.elberex.results.screens.material_list

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.StatusIconProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.UpdateException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

/**
 * Receives providers through constructor injection, while the configuration, network, store and
 * icon dependencies are created lazily on first use and the deadline provider is fetched eagerly
 * from the application assembly when the interactor is constructed.
 */
class MaterialListInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val testSettingsProvider: TestSettingsProvider,
    private val interviewProvider: InterviewProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    internal val stringProvider: ResultsStringProvider,
    private val learningProgramCompoundProvider: LearningProgramsCompoundProvider,
    private val learningProgramHelper: LearningProgramHelper,
    private val synchronizationService: AttestationSynchronizationService
) : Interactor() {

    private val configurationManager: ConfigurationManager by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure())
    private val networkStateProvider: NetworkStateProvider by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure2())
    private val supportServicesStore: SupportServicesStore by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure3())
    private val contentIconProvider: ContentIconProvider by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure4())
    private val statusIconProvider: StatusIconProvider by lazy(MaterialListInteractorSpecialInlinedLazyInjectClosure5())
    private val deadlineProvider = BaseApp.application.assembly.getInstance(DeadlineProvider::class.java)

    /**
     * Returns programs first, then tests, then interviews, in module configuration order. The
     * listener receives network refresh results and the offline error. The returned list is read
     * from local providers right after the refresh requests are made, so it holds whatever the
     * providers have stored at that moment.
     */
    suspend fun getMaterials(listener: EmitListener<LearningProgramsDatabase>): List<ComponentData> {
        val materials = mutableListOf<ComponentData>()

        // Once set to true, no further offline errors are sent during this call, so the listener
        // gets at most one per getMaterials invocation even with several learning-program modules.
        var neverTriedToUpdateLp = false

        val learningProgramModules = configurationManager.getModuleConfigurationForType("learning_programs")
        learningProgramModules.forEach { module ->
            if (networkStateProvider.isConnected()) {
                if (module.isAvailable) {
                    // If the repository for this module is not a
                    // LearningProgramCompoundRepository, the safe cast yields null and no refresh
                    // is requested for it.
                    val lp = supportServicesStore.getRepository(module.id) as? LearningProgramCompoundRepository
                    lp?.updatedAtData(listener, arrayOf(LearningProgramsDataRepository.WithoutMaterials, Source.NETWORK))
                }
            } else if (!neverTriedToUpdateLp) {
                listener.onError(
                    UpdateException(
                        "No intenert connection",
                        -1,
                        false
                    )
                )
                neverTriedToUpdateLp = true
            }
            // Local programs are read for every module whether it was refreshed, unavailable or
            // offline.
            val lps = learningProgramCompoundProvider.getLearningProgramsByIds(intArrayOf(), module.id)

            lps.forEach {
                materials.add(mapLearningProgram(it))
            }
        }

        val testModules = configurationManager.getModuleConfigurationForType("evaluations")
        testModules.forEach { module ->
            val tests = testProvider.list
            // Statistics are indexed by id for lookup per test. If two statistics share an id,
            // associateBy keeps the last one.
            val statisticMap: Map<Int, TestStatistic> =
                testStatisticProvider.list.associateBy(keySelector = { it.id })

            tests.forEach { test ->
                val statistic = statisticMap[test.id]
                // Tests with no statistic are skipped entirely. The else below belongs to the
                // inner if, so it covers only tests that have a statistic.
                if (statistic != null)
                    // A score is computed only once at least one attempt exists (currentTurn other
                    // than 0) and the attempt is not still being checked. Otherwise the test is
                    // listed as not passed yet.
                    if (statistic.currentTurn != 0 && !statistic.isChecking) {
                        // Percentage of the maximum, truncated. For example, maxScores 20 and
                        // userScores 15 give 100 / 20 * 15 = 75.
                        val userResult = (100f / test.maxScores * statistic.userScores).toInt()
                        val result =
                            if (userResult >= testSettingsProvider.settings.merge(test.testSettings).percentGood)
                                MaterialStatus.PASSED
                            else
                                MaterialStatus.FAILED
                        materials.add(mapTest(test, statistic, result, module))
                    } else
                        materials.add(mapTest(test, statistic, MaterialStatus.NOT_PASSED_YET, module))
            }

            val interviews = interviewProvider.list
            val statisticInterviewMap: Map<Int, InterviewStatistic> =
                interviewStatisticProvider.list.associateBy(keySelector = { it.id })

            // Interviews without a statistic are not listed. Those with one are either PASSED when
            // completed or NOT_PASSED_YET, and never FAILED.
            interviews.forEach { interview ->
                val statistic = statisticInterviewMap[interview.id]
                if (statistic != null) {
                    val updatedAt = statistic.timestamp
                    val startTime = statistic.startTime
                    val result = if (statistic.completed) MaterialStatus.PASSED else MaterialStatus.NOT_PASSED_YET
                    materials.add(mapInterview(interview, result, startTime, updatedAt, module))
                }

            }
        }

        return materials
    }

    /**
     * Always ends by invoking onComplete. It either hands it to the synchronization service when
     * the evaluations module is available, or calls it immediately, so callers can reload in both
     * cases.
     */
    fun sync(onComplete: () -> Unit) {
        if (moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
            synchronizationService.sync(MaterialListInteractorSyncClosure(onComplete))
        } else {
            onComplete.invoke()
        }
    }

    /**
     * Builds an interview row. startDate and updatedAt come from the statistic, while the
     * TimestampComponent uses the interview's own updatedAt.
     */
    private fun mapInterview(
        interview: Interview,
        result: MaterialStatus,
        startDate: Long,
        updatedAt: Long,
        module: ConfigurationModule
    ): ComponentData {
        return ComponentData().apply {
            plusAssign(IdComponent(interview.id))
            plusAssign(TitleComponent(stringProvider.getInterviewTitle(interview.name)))
            plusAssign(
                DescriptionComponent(
                    stringProvider.getInterviewDescription(
                        interview.questionCount
                    )
                )
            )
            // Maps the material outcome to the display status used by the list: not passed yet
            // becomes ASSIGNED, passed becomes SUCCESS, and anything else becomes FAILURE.
            plusAssign(
                StatusComponent(
                    when (result) {
                        MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                        MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                        else -> StatusMaterial.FAILURE
                    }
                )
            )
            plusAssign(TypeStringComponent("interviews"))
            plusAssign(TypeIdComponent(ResultType.Survey.ordinal))
            plusAssign(
                ImageErrorComponent(
                    contentIconProvider.getIconSecondary("interviews")
                )
            )
            plusAssign(OrderComponent(interview.order))
            plusAssign(ModuleComponent(module.id, module.title.orEmpty()))
            plusAssign(TimestampComponent(interview.updatedAt))
            // The bean's module fields come from the support configuration for evaluations, not
            // from the module argument. The id falls back to -1 and the name to null when that
            // configuration is absent.
            plusAssign(
                ItemComponent(
                    MaterialListBean(
                        id = interview.id,
                        name = interview.name,
                        moduleId = configurationManager.getSupportModuleConfiguration(
                            "evaluations"
                        )?.id
                            ?: -1,
                        moduleName = configurationManager.getSupportModuleConfiguration(
                            "evaluations"
                        )?.title,
                        null,
                        currentTurn = 0,
                        interview.questionCount,
                        startDate = startDate,
                        activity = updatedAt,
                        order = interview.order,
                        status = result,
                        type = ResultType.Survey,
                        false,
                        isAvailable = true,
                        hasNewResults = false,
                        isChecking = false,
                        maxScores = 0,
                        userScore = 0,
                    )
                )
            )
        }
    }

    /**
     * Builds a test row. While the statistic is being checked, the description and fallback icon
     * switch to the checking variants instead of the turn counter and the regular tests icon.
     */
    private fun mapTest(
        test: Test<*>,
        statistic: TestStatistic,
        result: MaterialStatus,
        module: ConfigurationModule
    ): ComponentData {
        return ComponentData().apply {
            plusAssign(TypeStringComponent("tests"))
            plusAssign(IdComponent(test.id))
            plusAssign(TitleComponent(stringProvider.getTestTitle(test.name)))
            plusAssign(
                DescriptionComponent(
                    if (statistic.isChecking)
                        stringProvider.getCheckingDescription()
                    else
                        stringProvider.getTestDescription(statistic.currentTurn, test.turnsCount)
                )
            )
            plusAssign(StatusComponent(
                when (result) {
                    MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                    MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                    else -> StatusMaterial.FAILURE
                }
            ))
            plusAssign(TypeIdComponent(ResultType.Test.ordinal))
            plusAssign(
                ImageErrorComponent(
                    if (statistic.isChecking)
                        statusIconProvider.getOnCheckingStub()
                    else
                        contentIconProvider.getIconSecondary("tests")
                )
            )
            plusAssign(OrderComponent(test.order))
            // IsCheckedComponent is added as a bare marker only for checked tests. The same flag
            // is also passed to the bean as hasNewResults.
            if (test.isChecked) plusAssign(IsCheckedComponent)
            plusAssign(ModuleComponent(module.id, module.title.orEmpty()))
            plusAssign(TimestampComponent(test.updatedAt))
            plusAssign(
                ItemComponent(
                    MaterialListBean(
                        id = test.id,
                        name = test.name,
                        moduleId = configurationManager.getSupportModuleConfiguration(
                            "evaluations"
                        )?.id ?: -1,
                        moduleName = configurationManager.getSupportModuleConfiguration(
                            "evaluations"
                        )?.title,
                        null,
                        currentTurn = statistic.currentTurn,
                        turns = test.turnsCount,
                        startDate = statistic.startTime,
                        activity = statistic.timestamp,
                        order = test.order,
                        status = result,
                        type = ResultType.Test,
                        false,
                        isAvailable = test.level?.isAvailable ?: false,
                        hasNewResults = test.isChecked,
                        isChecking = statistic.isChecking,
                        maxScores = test.maxScores,
                        userScore = statistic.userScores,
                        certificate = statistic.certificate
                    )
                )
            )
        }
    }

    /**
     * Builds a learning-program row, taking progress either from locally stored materials or from
     * the server-side statistic.
     */
    private fun mapLearningProgram(learningProgram: LearningProgram): ComponentData {
        val lpBuilder = ComponentData().apply {
            plusAssign(TypeStringComponent("learning_programs"))

            with(learningProgram) {
                plusAssign(ModuleComponent(moduleId, moduleName))
                plusAssign(IdComponent(id))
                plusAssign(TitleComponent(stringProvider.getLearningProgramsTitle(name)))
                plusAssign(OrderComponent(order))
            }

            val percent: Int
            val status: StatusMaterial

            // When offline materials exist, the percentage and overall status are derived from the
            // local material counts. Otherwise, the stored statistic is used, and a missing
            // statistic gives 0 percent and whatever getGlobalStatus returns for null.
            if (learningProgramHelper.hasOfflineMaterials(learningProgram)) {
                +HasMaterialsComponent
                val statusMaterial = learningProgramHelper.getMaterialsCount(learningProgram)
                percent = learningProgramHelper.getPercentPassing(statusMaterial)
                status = learningProgramHelper.getGlobalStatus(statusMaterial)
            } else {
                percent = learningProgram.statistic?.percent ?: 0
                status = learningProgramHelper.getGlobalStatus(learningProgram.statistic?.status)
            }

            plusAssign(DescriptionComponent(stringProvider.getStringWithPersent(percent)))
            plusAssign(StatusComponent(status))
            plusAssign(ModuleComponent(learningProgram.moduleId, learningProgram.moduleName))
            // The wide image is attached only when it carries at least one size, so the row
            // otherwise falls back to the ImageErrorComponent icon.
            learningProgram.imageWide?.let { if (it.hasAnySize()) plusAssign(ImageComponent(it)) }

            if (learningProgram.isRequired) plusAssign(IsRequiredComponent)

            plusAssign(TimestampComponent(learningProgram.updatedAt))
            plusAssign(TypeIdComponent(ResultType.LearningPrograms.ordinal))
            plusAssign(
                ImageErrorComponent(
                    contentIconProvider.getIconSecondary("learning_programs")
                )
            )

            // A deadline of 0 or less means none is set, so no deadline components are added. When
            // one is present, the provider also receives the program's end time, 0 if there is no
            // statistic, along with a list-specific color selector.
            if (learningProgram.deadlineForPassingAt > 0){
                plusAssign(DeadlineTimeComponent(learningProgram.deadlineForPassingAt))
                plusAssign(
                    deadlineProvider.getComponent(
                        learningProgram.deadlineForPassingAt,
                        learningProgram.deadlineForPassingNoticeForTime,
                        endTime = learningProgram.statistic?.endTime ?: 0,
                        colorSelector = ListLPColorSelector()
                    )
                )
            }
        }

        return lpBuilder
    }


    /**
     * Groups rows by the first status of their StatusComponent, orders the groups with the
     * comparator closure and wraps each group in one ComponentData. Rows without a StatusComponent
     * or status form a null group, which the mapNotNull drops, so those rows do not appear in the
     * result.
     */
    fun splitByStatus(source: List<ComponentData>): List<ComponentData> =
        source.groupBy { (it.data[StatusComponent::class.java] as? StatusComponent)?.statusMaterials?.firstOrNull() }
            .toSortedMap(MaterialListInteractorSplitByStatusInlinedCompareByClosure())
            .mapNotNull { (status, materials) ->
                status?.let {
                    ComponentData(MaterialListInteractorSplitByStatusClosure1x1x1(it, this, materials))
                }
            }
}
