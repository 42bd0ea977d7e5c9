/*
 * Opens the same named database twice through a small provider subclass. Version 1 seeds rows and
 * swaps in an older schema for the marked table. Version 2 then runs the upgrade path on open.
 */
package com.elberex.core.data.db

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.elberex.core.data.Certificate
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.j256.ormlite.dao.Dao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// An app update keeps offline statistics (tables marked @DatabaseAutoMigration) and refetches the
// rest: a new database version migrates marked tables and recreates the others.
@RunWith(RobolectricTestRunner::class)
class BaseDaoProviderTest {

    /**
     * Lists one table marked for migration and one that is not, so a single upgrade exercises both
     * paths.
     */
    private class Provider(context: Context, version: Int) : BaseDaoProvider(context, "migration_test", null, version) {
        override fun getTables(): Array<Class<*>> =
            arrayOf(InteractionOfflineStatistic::class.java, Certificate::class.java)
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun newVersionKeepsMarkedRowsAddsTheirMissingColumnsAndEmptiesOtherTables() {
        Provider(context, 1).apply {
            getDao<Dao<Certificate, Int>, Certificate>(Certificate::class.java).create(Certificate("u", "t").apply { id = 3 })
            // an older schema of the marked table: only the id column, one row
            writableDatabase.execSQL("DROP TABLE interactionofflinestatistic")
            writableDatabase.execSQL("CREATE TABLE interactionofflinestatistic (id INTEGER PRIMARY KEY)")
            writableDatabase.execSQL("INSERT INTO interactionofflinestatistic (id) VALUES (7)")
            // Closing releases the version 1 helper, so the version 2 provider opens the file anew
            // and triggers the upgrade.
            close()
        }

        Provider(context, 2).apply {
            val kept = getDao<Dao<InteractionOfflineStatistic, Int>, InteractionOfflineStatistic>(
                InteractionOfflineStatistic::class.java
            ).queryForAll()
            assertEquals(listOf(7), kept.map { it.id })
            // The status column, missing from the old schema, reads as an empty string on the kept
            // row.
            assertEquals("", kept[0].status)
            assertTrue(getDao<Dao<Certificate, Int>, Certificate>(Certificate::class.java).queryForAll().isEmpty())
            close()
        }
    }
}
