package com.elberex.keyvaluestore

import com.elberex.core.app.LocaleManager
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Settings kept across app starts: the chosen content language and the content-reload
// check of the splash.
@RunWith(RobolectricTestRunner::class)
class KeyValueStoreTest {

    @Test
    fun contentLanguageSurvivesRestartAndReloadIsAskedOnce() {
        val context = RuntimeEnvironment.getApplication()
        LocaleManager(KeyValueStore(context)).setContentLocale(Locale.GERMANY)

        // A new store and manager stand for the next app start.
        val restarted = LocaleManager(KeyValueStore(context))
        assertEquals(Locale.GERMANY, restarted.contentLocale)
        assertTrue(restarted.isContentLocaleChanged())

        restarted.setLocaleUpdated()
        assertFalse(LocaleManager(KeyValueStore(context)).isContentLocaleChanged())
    }
}
