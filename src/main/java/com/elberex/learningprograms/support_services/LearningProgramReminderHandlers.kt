/*
 * Connects learning programs to the reminder system: it turns a program id into a reminder name
 * and deep link, and on each local data refresh it scans the module's programs for failed tests
 * that still have attempts left, firing a "can improve" event per program. Events can only fire
 * after attachReminder has supplied a manager; until then fire and fireForce return false and the
 * program id is stored in canImproveTestInLpIds. updateLocalDataState first rebuilds testsSimple,
 * then groups entries by test id so that a test shared by several programs is reported for one
 * chosen program, and finally forces an event for tests whose last attempt was flagged as
 * improved.
 */
package com.elberex.learningprograms.support_services

import com.elberex.ReminderManager
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.parser.Url
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.api.response.TestSimple
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.services.StatusMaterialProvider

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class LearningProgramReminderHandlers(val moduleId: Int): ReminderHandler, CoroutineScope {

    companion object {
        const val PROGRAM = "program"
        const val TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE = 2242

        const val CAN_IMPROVE_LP_STATISTICS = "can_improve_lp_statistics"
    }

    private var reminderManager: ReminderManager? = null

    private val programsProvider: LearningProgramsCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(
            LearningProgramsCompoundProvider::class.java
        )

    private val learningProgramHelper: LearningProgramHelper =
        BaseApp.getApplication().assembly.getInstance(
            LearningProgramHelper::class.java
        )

    private val statusMaterialProvider: StatusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(
            StatusMaterialProvider::class.java
        )

    /**
     * Returns null when the DAO has no name for the id, so no reminder is built; otherwise the
     * deep link comes from formatting this handler's module id together with the program id.
     */
    override fun getObjectForType(type: String?, id: Int): ReminderParams? {

        val name = BaseApp.getApplication().assembly.getInstance(LearnProgramsDaoProvider::class.java)
            .getLearningProgramName(id) ?: return null

        val url = Url(LearningProgramFormatter().format(
            LearningProgramFormatterArguments(
                moduleId = moduleId,
                learningProgramId = id
            )
        ))

        return ReminderParams(
            name = name,
            deepLink = url.getStringUrl()
        )
    }

    override fun attachReminder(reminderManager: ReminderManager?) {
        this.reminderManager = reminderManager
    }

    /**
     * Only the "program" type string matches; null or any other value gives false.
     */
    override fun isTypeForModule(type: String?): Boolean {
        return type == PROGRAM
    }

    private val canImproveTestInLpIds = mutableSetOf<Int>()

    private val testsSimple = arrayListOf<TestSimple>()

    override fun updateLocalDataState() {
        // Cleared on every refresh so entries from a previous scan are not processed again.
        testsSimple.clear()
        val programs = programsProvider.getLearningProgramsByIds(intArrayOf(), moduleId)
        programs.forEach { program->
            val materials = learningProgramHelper.getTests(program)
            if (!materials.isNullOrEmpty()) {
                // A test qualifies when its status is FAILURE and its recorded attempt is below
                // attemptsCount; a missing statistic or attempt counts as Int.MAX_VALUE, so it
                // never qualifies. Example: attempt 1 of 3 qualifies, attempt 3 of 3 does not.
                materials.forEach { material ->
                    if (statusMaterialProvider.getStatusMaterial(material.statistic) == StatusMaterial.FAILURE &&
                        (material.statistic
                            ?.attempt
                            ?: Int.MAX_VALUE) < material.attemptsCount) {
                        val percent = learningProgramHelper.getPercentPassing(program)
                        testsSimple.add(TestSimple(material.id, program.id, percent))
                    }
                }
            }
        }

        // A test that appears in n programs takes the multi-program branch on each of its n
        // visits, and every visit picks the same winner.
        testsSimple.forEach { item ->
            val sameItems = testsSimple.filter { it.idTest == item.idTest }
            var list: List<LearningProgramMaterial>? = null
            // Entries are sorted by descending program id before the reduce, and the reduce keeps
            // the accumulator on equal percents, so ties go to the highest program id: programs 4
            // (60%) and 9 (60%) pick 9, while 4 (80%) and 9 (60%) pick 4.
            if (sameItems.size > 1) {
                // The same test in several programs: take the program with the highest passing percent
                val withMaxPercent = sameItems.sortedByDescending { it.idLearningProgram }.reduce { acc, next ->
                    if (acc.percentPassingLearningProgram >= next.percentPassingLearningProgram) acc else next
                }
                if (!canImproveTestInLpIds.contains(withMaxPercent.idTest)) {
                    // fire returns false only when no reminder manager is attached; the program id
                    // is then kept in canImproveTestInLpIds.
                    if (!fire(withMaxPercent.idLearningProgram, TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE)) {
                        canImproveTestInLpIds.add(withMaxPercent.idLearningProgram)
                    }
                }
                // The winning program's tests are narrowed to the shared test, so only that
                // material's improvement flag is checked.
                programs.firstOrNull {
                    it.id == withMaxPercent.idLearningProgram
                }?.let { lp ->
                    list = learningProgramHelper.getTests(lp)?.filter { it.id == withMaxPercent.idTest }
                    checkAndFireIfImprovedTest(list, withMaxPercent)
                }
            } else {
                // A test found in only one program fires without consulting canImproveTestInLpIds.
                if (!fire(item.idLearningProgram, TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE)) {
                    canImproveTestInLpIds.add(item.idLearningProgram)
                }

                // Here sameItems holds just this item, so its first idTest equals item.idTest.
                programs.firstOrNull {
                    it.id == item.idLearningProgram
                }?.let { lp ->
                    list = learningProgramHelper.getTests(lp)?.filter { it.id == sameItems.firstOrNull()?.idTest }
                    checkAndFireIfImprovedTest(list, item)
                }
            }
        }
    }

    /**
     * Acts only when the first material's wasAttemptImprove is true. It uses fireEventForce
     * instead of fireEvent, then resets the flag and saves the materials, so the forced event is
     * not repeated on the next refresh.
     */
    private fun checkAndFireIfImprovedTest(materials: List<LearningProgramMaterial>?,
                                           test: TestSimple) {
        if (materials?.first()?.wasAttemptImprove == true) {
            if (!fireForce(test.idLearningProgram, TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE)) {
                canImproveTestInLpIds.add(test.idLearningProgram)
            }
            materials.first().wasAttemptImprove = false
            programsProvider.updateMaterials(materials)
        }
    }

    override fun registerPeriodsWithType(type: String?, periods: MutableList<Reminder>?) {

    }

    /**
     * Returns true once the event is handed to the reminder manager and false when none is
     * attached; callers use false to record the program id.
     */
    private fun fire(
        id: Int,
        type: Int): Boolean {
        val reminder = reminderManager ?: return false
        reminder.fireEvent(type, id)
        return true
    }

    private fun fireIfNeed(
        ids: MutableSet<Int>,
        type: Int,
    ) {
        if (ids.size > 0) {
            ids.forEach {
                reminderManager?.fireEvent(type, it)
            }
        }
    }

    /**
     * Same contract as fire, but it goes through fireEventForce.
     */
    private fun fireForce(
        id: Int,
        type: Int): Boolean {
        val reminder = reminderManager ?: return false
        reminder.fireEventForce(type, id)
        return true
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()
}
