/*
 * Drives a router wrapper through root, forward, back, back-to-mark, back-with-result and
 * saved-state round trips, and checks two things: the order of presenter callbacks, which every
 * presenter appends to one shared event list, and the view roots left in the activity's container.
 * Screens are named by class, and each pushed screen class has an @Inject constructor that builds
 * its own presenter, view and interactor. setUp gives the router its module and attaches the
 * container before any screen is pushed, and the tests read the container's children right after
 * each navigation.
 */
package com.elberex.screens

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.elberex.R
import com.elberex.core.screens.InnerScreen
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.android.IsTransparentScreen
import com.elberex.screens.android.app.operators.AndroidScreenDestroyNavigationOperator
import com.elberex.screens.android.app.operators.AndroidScreenHidedNavigationOperator
import com.elberex.screens.android.app.operators.AndroidScreenPausedNavigationOperator
import com.elberex.screens.android.app.operators.AndroidScreenShowedNavigationOperator
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import javax.inject.Inject

// Screens pushed through a module router hosted in an activity container get their lifecycle from
// the Android screen operators.
@RunWith(RobolectricTestRunner::class)
class ScreenLifecycleTest {

    companion object {
        /**
         * Lives in the companion because the nested presenters hold no reference to the test
         * instance; it outlives each test, so setUp clears it.
         */
        val events = mutableListOf<String>()
    }

    class Args(val text: String) : ScreenArguments

    /** Registers the operators in the order the app's BaseRouter does. */
    class TestRouter(router: Router<Screen<*, *, *, *, *>>) : RouterWrapper(router) {
        init {
            router.addOperator(AndroidScreenDestroyNavigationOperator())
            router.addOperator(AndroidScreenHidedNavigationOperator())
            router.addOperator(AndroidScreenPausedNavigationOperator())
            router.addOperator(AndroidScreenShowedNavigationOperator())
        }
    }

    class TestModule(router: TestRouter, assembly: Assembly) : ScreenModule<TestRouter, ModuleArguments>(router, assembly) {
        override fun getId() = 1
    }

    /**
     * Passed to backWithResult; setResultArguments casts to this type, so any other
     * ResultScreenArguments reaching a NamedPresenter throws ClassCastException.
     */
    class Result(val value: String) : ResultScreenArguments()

    /**
     * Each callback appends "<name>.<callback>" to events, so the prefix tells which screen a
     * recorded call came from.
     */
    open class NamedPresenter(private val name: String) : Presenter<TestRouter, NamedView, Interactor, Args>() {
        override fun setResultArguments(resultArguments: ResultScreenArguments) { events += "$name.result=" + (resultArguments as Result).value }
        override fun viewCreated() { events += "$name.viewCreated" }
        override fun showed() { events += "$name.showed" }
        override fun paused() { events += "$name.paused" }
        override fun hided() { events += "$name.hided" }
        override fun destroy() { events += "$name.destroy" }
    }

    class NamedView : AndroidView<NamedPresenter>() {
        override fun getLayoutId() = R.layout.screen_stub_frame
        override fun bindView(root: View) = Unit
    }

    open class NamedScreen(name: String) : Screen<TestRouter, NamedPresenter, NamedView, Interactor, Args>(
        NamedPresenter(name), NamedView(), Interactor()
    )

    class FirstScreen @Inject constructor() : NamedScreen("first")
    class SecondScreen @Inject constructor() : NamedScreen("second")

    /**
     * Marked transparent: the tests expect the screen below to stay in the container and end
     * paused rather than hided while this one is on top.
     */
    @IsTransparentScreen
    class DialogScreen @Inject constructor() : NamedScreen("dialog")

    class WrapperScreen @Inject constructor() : InnerScreen<TestRouter, NamedPresenter, NamedView, Interactor, Args>(
        NamedPresenter("wrapper"), NamedView(), Interactor()
    ) {
        /**
         * The wrapper shows SecondScreen in its place, so the events it causes carry the "second"
         * prefix, not "wrapper".
         */
        override fun getScreenClass() = SecondScreen::class.java
    }

    private lateinit var router: TestRouter
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        events.clear()
        // setup() takes the activity through create, start and resume, giving a live context for
        // the container.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        router = TestRouter(Router())
        router.setModule(TestModule(router, Assembly()))
        // The last two arguments are null; the container is never added to the activity's content
        // view, and the tests read its children directly.
        router.attachViewContainer(activity, container, null, null)
    }

    /**
     * Lists the container's children in drawing order, so index 0 is the bottom view and the last
     * is the one on top.
     */
    private fun roots() = (0 until container.childCount).map { container.getChildAt(it) }

    @Test
    fun forwardAndBackRunTheLifecycleAndSwapViews() {
        router.setRoot(FirstScreen::class.java)
        val first = router.currentScreen
        router.forward(SecondScreen::class.java, Args("x"))
        val second = router.currentScreen
        assertEquals("x", (second.presenter.arguments as Args).text)
        assertEquals(listOf(second.view.root), roots())

        // Trace of the expected list: setRoot gives first viewCreated and showed; forward pauses
        // then hides first before second is created and shown; back pauses, hides and destroys
        // second, then shows first again with no second viewCreated for it.
        router.back()

        assertEquals(
            listOf(
                "first.viewCreated", "first.showed",
                "first.paused", "first.hided", "second.viewCreated", "second.showed",
                "second.paused", "second.hided", "second.destroy", "first.showed"
            ),
            events
        )
        assertSame(first, router.currentScreen)
        assertEquals(listOf(first.view.root), roots())
        assertEquals(Screen.ScreenState.STATE_DESTROYED, second.state)
    }

    @Test
    fun transparentScreenKeepsTheScreenBelowInSight() {
        router.setRoot(FirstScreen::class.java)
        val first = router.currentScreen
        router.forward(DialogScreen::class.java)
        val dialog = router.currentScreen

        // The transparent dialog adds its root above first's instead of replacing it, and first
        // stops at paused.
        assertEquals(listOf(first.view.root, dialog.view.root), roots())
        assertEquals(Screen.ScreenState.STATE_PAUSED, first.state)

        // Popping the dialog removes only its root and takes first from paused back to showed.
        router.back()
        assertEquals(listOf(first.view.root), roots())
        assertEquals(Screen.ScreenState.STATE_SHOWED, first.state)
    }

    @Test
    fun backToMarkDestroysEveryScreenAboveTheMark() {
        router.setRoot(FirstScreen::class.java)
        // The mark goes on whatever is current, here the root FirstScreen, which back("home")
        // later pops down to.
        router.addMarkToCurrentScreen("home")
        router.forward(SecondScreen::class.java)
        val second = router.currentScreen
        router.forward(DialogScreen::class.java)
        val dialog = router.currentScreen

        // Pops both screens above the marked one; each ends destroyed and only the marked screen's
        // root remains.
        router.back("home")

        assertEquals(Screen.ScreenState.STATE_DESTROYED, second.state)
        assertEquals(Screen.ScreenState.STATE_DESTROYED, dialog.state)
        assertEquals(listOf(router.currentScreen.view.root), roots())
    }

    @Test
    fun innerScreenShowsTheScreenItWraps() {
        router.setRoot(WrapperScreen::class.java, Args("inner"))
        val wrapper = router.currentScreen as WrapperScreen
        // After setRoot the wrapper holds the SecondScreen it built, so screen is non-null here.
        val inner = wrapper.screen!!

        // The wrapper exposes the inner screen's view object itself, which is why only one root is
        // in the container.
        assertSame(inner.view, wrapper.view)
        assertEquals(listOf(inner.view.root), roots())
        // The arguments given to setRoot for the wrapper reach the inner screen's presenter.
        assertEquals("inner", (inner.presenter.arguments as Args).text)
        // each once: the wrapper holds the inner screen's presenter and passes the call on to it
        assertEquals(listOf("second.viewCreated", "second.showed"), events)
    }

    @Test
    fun backWithResultReachesTheScreenBelow() {
        router.setRoot(FirstScreen::class.java)
        router.forward(SecondScreen::class.java)
        // The result goes to the screen below the popped one, and its setResultArguments call is
        // the last event recorded.
        router.backWithResult(Result("picked"))

        assertEquals("first.result=picked", events.last())
    }

    @Test
    fun savedStateRebuildsTheStackWithArgumentsAndMarks() {
        router.setRoot(FirstScreen::class.java)
        router.addMarkToCurrentScreen("home")
        router.forward(SecondScreen::class.java, Args("kept"))
        // The state carries the stack's classes, arguments and marks; it is restored into a new
        // router with its own module and assembly, so nothing is shared with the first router.
        val state = router.createState()

        val restored = TestRouter(Router())
        restored.setModule(TestModule(restored, Assembly()))
        restored.fromState(state)

        // flatten() lists the stack's entries from bottom to top, each with its item and its mark.
        assertEquals(listOf(FirstScreen::class.java, SecondScreen::class.java), restored.router.flatten().map { it.item.javaClass })
        assertEquals("kept", (restored.currentScreen.arguments as Args).text)
        assertEquals("home", restored.router.flatten().first().mark)
    }
}
