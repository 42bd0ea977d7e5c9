/*
 * Exercises Router<String> with one operator and one post-navigation controller that both append
 * to seen, so tests can check the stack and the order of callbacks. Each operator entry records
 * the key and the item on top before the change; each controller entry records the item on top
 * after it, so one navigation adds an operator entry followed by a controller entry.
 */
package com.elberex.router

import com.elberex.router.commands.Back
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationOperator
import com.elberex.router.navigation.NavigationResult
import com.elberex.router.navigation.NavigationState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

// Navigation stack shared by the module and screen routers.
class RouterTest {

    private val router = Router<String>()
    private val seen = mutableListOf<String>()

    init {
        // Operators see the state before the change, controllers the state after it.
        router.addOperator(object : NavigationOperator<String> {
            override fun handleNavigation(key: NavigationKey, state: NavigationState<String>, navigation: Navigation<String>): NavigationResult {
                seen += "$key from ${state.currentNode?.data?.item}"
                return NavigationResult.Ok
            }

            override fun reapplyToCurrentState(state: NavigationState<String>) {}
        })
        router.addPostNavigationController(object : NavigationController<String> {
            override fun handle(key: NavigationKey, state: NavigationState<String>, navigation: Navigation<String>): Boolean {
                seen += "now ${state.currentNode?.data?.item}"
                return true
            }

            override fun reapplyToCurrentState(state: NavigationState<String>) {}
        })
    }

    private fun stack() = router.flatten().map { it.item }

    @Test
    fun forwardReplaceBackAndNewRoot() {
        router.forward("a")
        router.forward("b")
        router.replace("c")
        assertEquals(listOf("a", "c"), stack())
        router.back()
        assertEquals(listOf("a"), stack())
        // The operator's entry comes just before the controller's, hence the second-to-last
        // element.
        assertEquals("Back from c", seen[seen.size - 2])
        assertEquals("now a", seen.last())
        // With only one entry left, Back is not applied and applyCommand reports false.
        assertFalse(router.applyCommand(Back(), Navigation()))

        router.forward("d")
        router.setNewRoot("e")
        assertEquals(listOf("e"), stack())
        assertEquals("e", router.root)
    }

    @Test
    fun backToMarkPopsToTheMarkedEntryAndUnknownMarkKeepsTheStack() {
        router.forward("home")
        // The mark goes on the node now on top, home, which back("home") later pops down to.
        router.currentItemNode.data.mark = "home"
        router.forward("list")
        router.forward("details")

        // Back to a mark that no entry carries changes nothing rather than popping.
        router.back("missing")
        assertEquals(3, router.length)

        router.back("home")
        assertEquals(listOf("home"), stack())
        assertTrue(seen.contains("BackToMark from details"))
    }
}
