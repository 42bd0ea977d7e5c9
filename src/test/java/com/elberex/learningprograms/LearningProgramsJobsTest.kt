package com.elberex.learningprograms

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.elberex.learning_programs.R
import com.elberex.learningprograms.screens.main.LearningProgramsScreen
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The jobs of the learning programs module (I01-I07), each started from the module's router in the
// activity the app shows a module in, against the stand-in server.
@RunWith(RobolectricTestRunner::class)
@Config(application = LearningProgramsTestApp::class)
class LearningProgramsJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as LearningProgramsTestApp

    @After
    fun tearDown() {
        app.server.stop()
    }

    fun openCatalogue(): Pair<android.view.View, LearningProgramsRouter> {
        val (activity, router) = app.startModule(43802, LearningProgramsRouter::class.java)
        val root = activity.get().window.decorView
        settle({ texts(root) }) { router.currentScreen is LearningProgramsScreen && "Welcome to the company" in texts(root) }
        return root to router
    }

    // I01: the catalogue lists the programs by category; a tag filters them
    @Test
    fun theCatalogueListsTheProgramsAndATagFiltersThem() {
        val (root, _) = openCatalogue()
        assertTrue(texts(root).containsAll(listOf("Onboarding", "Leading a team")))

        click(root, "management")
        settle({ texts(root) }) { "Welcome to the company" !in texts(root) }

        assertTrue("Leading a team" in texts(root))
    }

    // I01: the search finds a material and the program it is in
    @Test
    fun theSearchFindsAMaterial() {
        val (root, _) = openCatalogue()
        val search = root.findViewById<Toolbar>(com.elberex.R.id.toolbar).menu.findItem(R.id.lp_action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("handbook", false)

        settle({ texts(root) }) { "Company handbook" in texts(root) }
        assertFalse("Leading a team" in texts(root))
    }
}
