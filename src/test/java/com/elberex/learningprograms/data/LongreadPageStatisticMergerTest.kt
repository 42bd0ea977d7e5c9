package com.elberex.learningprograms.data

import com.elberex.learningprograms.data.db.providers.LongreadPageStatisticMerger
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import org.junit.Assert.assertEquals
import org.junit.Test

// Paging a longread offline must not lose progress when the server's statistic comes
// back: each page keeps the higher of the two percents, and pages unknown to the server drop out.
class LongreadPageStatisticMergerTest {

    @Test
    fun pageKeepsTheHigherPercentAndUnknownPagesDropOut() {
        val server = listOf(
            LongreadPageStatistic(703, "703-p1", 100, 10),
            LongreadPageStatistic(703, "703-p2", 20, 10)
        )
        val offline = listOf(
            LongreadPageStatistic(703, "703-p1", 50, 20),
            LongreadPageStatistic(703, "703-p2", 80, 20),
            LongreadPageStatistic(703, "703-p9", 100, 20)
        )

        val merged = LongreadPageStatisticMerger().mergeList(server, offline)

        assertEquals(listOf("703-p1" to 100, "703-p2" to 80), merged.map { it.uuid to it.percent })
    }
}
