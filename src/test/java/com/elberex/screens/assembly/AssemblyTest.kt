/*
 * Builds Assembly instances from DependencyContainer objects whose @Provides methods supply
 * bindings, then resolves @Inject constructors through them. The tests check qualified bindings,
 * @Singleton scope, @Overrides replacing an earlier binding, removing a container, and the error
 * on a plain duplicate.
 */
package com.elberex.screens.assembly

import com.elberex.feather.Overrides
import com.elberex.feather.Provides
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import javax.inject.Inject
import javax.inject.Qualifier
import javax.inject.Singleton

// DI container behind every screen and service lookup; the types and the qualifier bound are the
// test's own.
class AssemblyTest {

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class IsTablet

    class Strings(val name: String)

    @Singleton
    class Session @Inject constructor(@IsTablet val isTablet: Boolean, val strings: Strings)

    /**
     * Unscoped: each getInstance builds a new Screen with a new Strings, while Session is shared.
     */
    class Screen @Inject constructor(val session: Session, val strings: Strings)

    private fun base() = object : DependencyContainer {
        @Provides
        @IsTablet
        fun isTablet(): Boolean = true

        @Provides
        @IsTablet
        fun isTabletBoxed(): Boolean? = false

        @Provides
        fun strings(): Strings = Strings("app")
    }

    class ActivityStrings(private val name: String) : DependencyContainer {
        @Provides
        @Overrides
        @Singleton
        fun strings(): Strings = Strings(name)
    }

    @Test
    fun injectConstructorGetsQualifiedPrimitiveAndOneSingleton() {
        val assembly = Assembly().apply { addDependencyContainer(base()) }

        val first = assembly.getInstance(Screen::class.java)
        val second = assembly.getInstance(Screen::class.java)

        assertTrue(first.session.isTablet)
        assertSame(first.session, second.session)
        assertNotSame(first.strings, second.strings)
        assertEquals(false, assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java))
    }

    @Test
    fun overridesReplaceTheBindingAndRemoveModuleDropsIt() {
        val assembly = Assembly().apply { addDependencyContainer(base()) }
        val activity = ActivityStrings("activity")
        assembly.addDependencyContainer(activity)
        assertSame(assembly.getInstance(Strings::class.java), assembly.getInstance(Strings::class.java))
        assertEquals("activity", assembly.getInstance(Strings::class.java).name)

        // A later override container replaces the earlier override.
        assembly.addDependencyContainer(ActivityStrings("recreated"))
        assertEquals("recreated", assembly.getInstance(Strings::class.java).name)

        // Removing the first override container leaves the later binding in place.
        assembly.removeModule(activity)
        assertEquals("recreated", assembly.getInstance(Strings::class.java).name)
    }

    @Test(expected = IllegalStateException::class)
    fun duplicateWithoutOverridesIsRejected() {
        Assembly().apply {
            addDependencyContainer(base())
            // A second base() adds the same bindings without @Overrides, which throws
            // IllegalStateException.
            addDependencyContainer(base())
        }
    }
}
