/*
 * Drives a ModuleManager whose modules are test doubles that log each lifecycle call. It then
 * checks the router's resulting stack of module ids and the exact order of those calls. Each test
 * builds the stack either through the manager or directly through its router, then compares the
 * shared event log against the expected sequence.
 */
package com.elberex.modules

import com.elberex.router.Router
import org.junit.Assert.assertEquals
import org.junit.Test

// Module stack behind app start-up, drawer switches and saved state.
class ModuleManagerTest {

    /**
     * Shared log that every TestModule appends to. Assertions compare it whole, so both the order
     * and the count of calls matter.
     */
    private val events = mutableListOf<String>()

    class Args(val value: String) : ModuleArguments

    inner class TestModule(private val id: Int) : Module {
        private var arguments: ModuleArguments? = null
        override fun getId() = id
        override fun getArguments() = arguments
        override fun setArguments(arguments: ModuleArguments?) {
            this.arguments = arguments
        }
        override fun build() {}
        override fun beforeStart() {}
        override fun onResume() { events += "resume $id" }
        override fun onPause() { events += "pause $id" }
        override fun onDestroy() { events += "destroy $id" }
    }

    /**
     * getModule creates a new TestModule on every call, so each forward or replace gets its own
     * instance with no arguments set.
     */
    private val manager = object : ModuleManager(Router()) {
        override fun getModule(id: Int): Module = TestModule(id)
    }

    private fun stack() = manager.router.flatten().map { it.item.id }

    @Test
    fun startReplaceForwardAndBackDriveTheModuleLifecycle() {
        manager.startFirstModule(1, Args("start"))
        manager.replaceModule(2, Args("drawer"))
        manager.router.forward(manager.getModule(3))
        manager.back()

        assertEquals(listOf(2), stack())
        assertEquals("drawer", (manager.router.currentItem.arguments as Args).value)
        // Replacing destroys module 1 before resuming 2. Going forward only pauses 2, and back
        // destroys 3 and resumes 2 again.
        assertEquals(
            listOf("resume 1", "destroy 1", "resume 2", "pause 2", "resume 3", "destroy 3", "resume 2"),
            events
        )
    }

    @Test
    fun savedStateIsRestoredOnce() {
        manager.startFirstModule(1, Args("a"))
        manager.router.forward(manager.getModule(2).apply { arguments = Args("b") })
        manager.saveState()

        manager.rootModule(5, null)
        manager.fromState(manager.restoreState())

        // The restored modules are stacked above the new root 5, bottom first.
        assertEquals(listOf(5, 1, 2), stack())
        assertEquals("b", (manager.router.currentItem.arguments as Args).value)
        assertEquals(null, manager.restoreState())
    }

    @Test
    fun backToMarkDestroysOnlyTheModulesAboveTheMarkAndNewRootDestroysAll() {
        manager.startFirstModule(1, null)
        manager.router.currentItemNode.data.mark = "home"
        manager.router.forward(manager.getModule(2))
        manager.router.forward(manager.getModule(3))
        events.clear()

        manager.router.back("home")
        assertEquals(listOf("destroy 3", "destroy 2", "resume 1"), events)

        events.clear()
        manager.router.forward(manager.getModule(4))
        manager.rootModule(6, null)
        // The new root tears the stack down from the top, destroying 4 before 1, and only then
        // resumes 6.
        assertEquals(listOf("pause 1", "resume 4", "destroy 4", "destroy 1", "resume 6"), events)
        assertEquals(listOf(6), stack())
    }
}
