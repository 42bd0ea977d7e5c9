/*
 * Connects attestation tests and interviews to the reminder system. It says whether a reminder
 * type string belongs to this module and builds a reminder's name and deep link. It also raises
 * can-improve reminders for tests. updateLocalDataState scans the tests and fires at once when a
 * reminder manager is attached; otherwise it queues the test ids. attachReminder fires the queued
 * ids once a manager arrives and then clears all pending lists. Only the can-improve type maps to
 * a registered reminder id.
 */
package com.elberex.attestation.support_services

import com.elberex.ReminderManager
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder

class AttestationReminderHandler(val moduleId: Int) : ReminderHandler {

    /**
     * Ids of tests whose can-improve reminder could not fire because no manager was attached yet.
     * They are fired and cleared in attachReminder.
     */
    private val canImproveTestIds = mutableListOf<Int>()
    private val newTestIds = mutableListOf<Int>()
    private val newInterviewIds = mutableListOf<Int>()

    /**
     * Stays null until attachReminder passes a manager. After that, the first manager is kept and
     * later ones are ignored.
     */
    private var reminderManager: ReminderManager? = null

    override fun isTypeForModule(type: String?): Boolean {
        return type == NEW_TEST || type == NEW_INTERVIEW_TEST || type == CAN_IMPROVE_TEST_STATISTICS
    }

    /**
     * The name stays null for a null or unknown type, so null is returned. For example, type
     * "new_test" with id 5 gives the name from TestProvider.getTestName(5) and a deep link
     * formatted for the TESTS category with materialId 5.
     */
    override fun getObjectForType(type: String?, id: Int): ReminderParams? {
        var name: String? = null
        val deepLink =
            type?.let {
                // The new-test and can-improve types both build the same TESTS link and differ
                // only in their type string.
                return@let when (it) {
                    NEW_TEST -> {
                        name =
                            BaseApp.getApplication().assembly.getInstance(TestProvider::class.java).getTestName(id)
                        AttestationFormatter().format(
                            AttestationFormatterArguments(
                                moduleId, AttestationCategory.TESTS, materialId = id
                            )
                        )
                    }
                    NEW_INTERVIEW_TEST -> {
                        name =
                            BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
                                .getInterviewName(id)
                        AttestationFormatter().format(
                            AttestationFormatterArguments(
                                moduleId,
                                AttestationCategory.INTERVIEWS,
                                materialId = id
                            )
                        )
                    }
                    CAN_IMPROVE_TEST_STATISTICS -> {
                        name =
                            BaseApp.getApplication().assembly.getInstance(TestProvider::class.java).getTestName(id)
                        AttestationFormatter().format(
                            AttestationFormatterArguments(
                                moduleId, AttestationCategory.TESTS, materialId = id
                            )
                        )
                    }
                    else -> ""
                }

            } ?: ""
        // Returns null whenever no name was set; otherwise the name is paired with the deep link,
        // which is empty when the type is null.
        return name?.let {
            ReminderParams(
                name = it,
                deepLink = deepLink
            )
        }
    }

    override fun attachReminder(reminderManager: ReminderManager?) {
        // An existing manager is never replaced, so only the first non-null manager takes effect.
        if (this.reminderManager == null) {
            this.reminderManager = reminderManager
        }
        // Queued can-improve ids are fired before all three pending lists are cleared, so each
        // queued id fires once per attach.
        fireIfNeed(canImproveTestIds, TYPE_TEST_CAN_IMPROVE)
        newTestIds.clear()
        canImproveTestIds.clear()
        newInterviewIds.clear()
    }

    private fun fireIfNeed(ids: MutableList<Int>, type: Int) {
        if (ids.isNotEmpty()) {
            for (id in ids) {
                // Expects reminderManager to be set; the !! throws when ids are pending and the
                // manager is still null.
                reminderManager!!.fireEvent(type, id)
            }
        }
    }

    /**
     * Registration is ignored until a manager is attached.
     */
    override fun registerPeriodsWithType(type: String?, periods: MutableList<Reminder?>?) {
        if (reminderManager == null) return
        // Any type other than can-improve registers its periods under -1.
        val id =
            when (type) {
                CAN_IMPROVE_TEST_STATISTICS -> TYPE_TEST_CAN_IMPROVE
                else -> -1
            }
        reminderManager?.registerReminders(id, periods)
    }

    /**
     * For each test that has a level, it finds the matching level by id and the statistic whose id
     * equals the test id. Only tests that are not new, whose level is available and that have a
     * statistic are checked.
     */
    override fun updateLocalDataState() {
        val testLevelProvider = BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
        val testStatisticProvider = BaseApp.getApplication().assembly.getInstance(TestStatisticProvider::class.java)
        val testProvider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
        val settingsProvider = BaseApp.getApplication().assembly.getInstance(TestSettingsProvider::class.java)
        val levels = testLevelProvider.list
        val statistics = testStatisticProvider.list
        val tests = testProvider.list
        val settings = settingsProvider.settings
        for (test in tests) {
            // Tests without a level are skipped, which also makes the level!! below hold.
            if (test.level == null) continue
            var level: TestLevel? = null
            var statistic: TestStatistic? = null
            for (ls in levels) {
                if (ls.id == test.level!!.id) {
                    level = ls
                    break
                }
            }
            for (testStatistic in statistics) {
                if (testStatistic.id == test.id) {
                    statistic = testStatistic
                    break
                }
            }
            if (level != null && level.isAvailable && !test.isNew) {
                if (statistic != null) {
                    // fire is evaluated only when canImprove is true. With a manager present the
                    // event fires immediately; otherwise the id is queued. Two scans before
                    // attaching queue the same id twice.
                    if (statistic.canImprove(test, settings) && !fire(
                            test.id,
                            TYPE_TEST_CAN_IMPROVE
                        )
                    ) {
                        canImproveTestIds.add(test.id)
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the event was sent to an attached manager.
     */
    private fun fire(id: Int, reminderType: Int): Boolean {
        val reminderManager = reminderManager
        if (reminderManager != null) {
            reminderManager.fireEvent(reminderType, id)
            return true
        }
        return false
    }

    companion object {
        const val NEW_TEST = "new_test"
        const val NEW_INTERVIEW_TEST = "new_interview"
        const val CAN_IMPROVE_TEST_STATISTICS = "can_improve_test_statistics"
        const val TYPE_TEST_CAN_IMPROVE = 2241
    }
}
