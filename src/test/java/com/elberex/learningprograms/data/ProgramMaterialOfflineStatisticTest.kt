/*
 * Checks, under Robolectric, that attempts saved through ORMLite DAOs against an offline statistic
 * show up in the statistic's row when it is read back by id. The statistic must be created first,
 * since each attempt refers to it.
 */
package com.elberex.learningprograms.data

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.j256.ormlite.dao.Dao
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// A test taken offline is kept as an offline statistic with one row per attempt until it
// is sent: the statistic shows the best attempt's result and the latest attempt's number.
@RunWith(RobolectricTestRunner::class)
class ProgramMaterialOfflineStatisticTest {

    @Test
    fun storedStatisticShowsTheBestAttemptAndTheLastAttemptNumber() {
        val db = LearnProgramsDaoProvider(RuntimeEnvironment.getApplication())
        val statistics = db.getDao<Dao<ProgramMaterialOfflineStatistic, Int>, ProgramMaterialOfflineStatistic>(
            ProgramMaterialOfflineStatistic::class.java
        )
        val attempts = db.getDao<Dao<LearningProgramTestAttempt, Int>, LearningProgramTestAttempt>(
            LearningProgramTestAttempt::class.java
        )
        // The starting percent 10 and status failure are below every attempt's, so the asserted
        // values can only come from the attempts.
        val statistic = ProgramMaterialOfflineStatistic().apply {
            id = 702
            type = "test"
            percent = 10
            status = "failure"
        }
        statistics.create(statistic)
        // Each triple is attempt number, percent and end time. The best, 90, belongs to attempt 2
        // (end 200), while the last number is 3, so best and latest differ.
        listOf(Triple(1, 40, 100L), Triple(2, 90, 200L), Triple(3, 60, 300L)).forEach { (n, p, end) ->
            attempts.create(LearningProgramTestAttempt().apply {
                this.statistic = statistic
                attempt = n
                percent = p
                endTime = end
                // The 70 cutoff makes attempt 2 the only completed one.
                status = if (p >= 70) "completed" else "failure"
            })
        }

        // Queried fresh from the database, not the in-memory object.
        val stored = statistics.queryForId(702)
        assertEquals(90, stored.percent)
        assertEquals("completed", stored.status)
        assertEquals(200L, stored.endTime)
        assertEquals(3, stored.attempt)
        db.close()
    }
}
