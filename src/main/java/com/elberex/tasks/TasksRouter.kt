/*
 * Drives navigation for the tasks module on top of BaseRouter. start turns an optional deeplink,
 * parsed by TasksParser, into buffered screen launches, and the public methods forward, replace or
 * set the root for the module's screens. The home root is a TasksWrapperScreen whose inner screen
 * may be a TasksMainScreen, and tab switches reach that inner screen through the current screen.
 * The injected tablet flag changes how the completion screen and cross-tab details open.
 */
package com.elberex.tasks

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.core.screens.barcode.BarCodeArguments
import com.elberex.core.screens.barcode.BarCodeScannerScreen
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.deeplinks.TasksParser
import com.elberex.tasks.deeplinks.WebUrlConsts
import com.elberex.tasks.screens.complete.TaskCompleteArguments
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.screens.details_info.TasksDetailsInfoArguments
import com.elberex.tasks.screens.details_info.TasksDetailsInfoScreen
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationArguments
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.main.TasksMainScreen
import com.elberex.tasks.screens.process.TasksDetailsArguments
import com.elberex.tasks.screens.tasks.TasksArguments
import com.elberex.tasks.screens.process.TasksDetailsScreen
import com.elberex.tasks.screens.process.dropdown_list.DropDownListArguments
import com.elberex.tasks.screens.process.dropdown_list.DropDownListScreen
import com.elberex.tasks.screens.stub.TasksWrapperScreen

import javax.inject.Inject

class TasksRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet private val isTablet: Boolean
) : BaseRouter(router) {
    private val parser = TasksParser()

    /**
     * apply returns the parsed result, so the run branch runs only when the deeplink is null or
     * the parser returns null. For example, tab TASKS with taskId 7 buffers home and then details
     * for 7, in that order, so the details open above home.
     */
    override fun start(deeplink: Deeplink?) {
        deeplink
            ?.let(parser::parse)
            ?.apply {
                when (tab) {
                    WebUrlConsts.Tab.TASKS -> {
                        addScreenToBuffer { startHomeScreen() }
                        // Without a task id, only the tab's own screen is buffered.
                        taskId?.let { addScreenToBuffer { startTaskDetailsScreen(it) } }
                    }
                    WebUrlConsts.Tab.HISTORY -> {
                        addScreenToBuffer { startHistoryTabScreen() }
                        // The answer details are forwarded above the history tab that the previous
                        // step opened.
                        taskId?.let { addScreenToBuffer { startAnswerDetailsScreen(it) } }
                    }
                    else -> {
                        // other tabs open no screen; the home screen starts only without a deeplink
                    }
                }
            } ?: run {
            addScreenToBuffer { startHomeScreen() }
        }
    }

    private fun startHomeScreen() {
        // The wrapper builds its inner screen when it is given arguments: the tab's empty ones.
        setRoot(TasksWrapperScreen::class.java, TasksArguments())
    }

    /**
     * With no current screen, home is set as root first so that getMainScreenOrNull has a wrapper
     * to inspect. If the current screen is something else, the tab switch is skipped without any
     * error.
     */
    private fun startHistoryTabScreen() {
        if (getCurrentScreen() == null) {
            startHomeScreen()
        }

        getMainScreenOrNull()?.startTabAnswersScreen()
    }

    fun startTaskDetailsScreen(id: Int) {
        forward(
            TasksDetailsScreen::class.java,
            TasksDetailsArguments(id)
        )
    }

    fun startTaskDetailsScreenFromAnswersDetails(id: Int) {
        // On tablets the main screen switches to the tasks tab before the details are forwarded.
        // On phones only the forward happens.
        if (isTablet) {
            getMainScreenOrNull()?.startTabTasksScreen()
        }

        startTaskDetailsScreen(id)
    }

    fun startTaskDetailsInfoScreen(image: Image?, description: String) {
        forward(
            TasksDetailsInfoScreen::class.java,
            TasksDetailsInfoArguments(image = image, description = description)
        )
    }

    fun startBarcodeScanScreen(function: (String) -> Unit) {
        forward(
            BarCodeScannerScreen::class.java,
            BarCodeArguments(function)
        )
    }

    fun startTaskCompleteScreen(id: Int, task: TaskDto) {
        // Tablets push the completion screen on top of the current one, while phones use replace
        // instead of forward.
        if (isTablet) {
            forward(
                TaskCompleteScreen::class.java,
                TaskCompleteArguments(id, task)
            )
        } else {
            replace(
                TaskCompleteScreen::class.java,
                TaskCompleteArguments(id, task)
            )
        }
    }

    fun startAnswerDetailsScreen(id: Int) {
        // The title is always passed empty here.
        forward(
            HistoryTaskDetalizationScreen::class.java,
            HistoryTaskDetalizationArguments(id = id, title = "")
        )
    }

    /**
     * Yields null unless the current screen is a TasksWrapperScreen whose inner screen is a
     * TasksMainScreen; each as? cast returns null on a mismatch instead of throwing.
     */
    private fun getMainScreenOrNull(): TasksMainScreen? {
        return (getCurrentScreen() as? TasksWrapperScreen)?.screen as? TasksMainScreen
    }

    fun startImageScreen(image: Image) {
        forward(
            FullImageScreen::class.java,
            FullScreenImageArguments(image)
        )
    }

    fun backToMainScreen() {
        back("home")
    }

    fun startProfileScreen() {
        // The profile launcher is fetched from the application's assembly, so this navigation goes
        // outside the router's own screen calls.
        BaseApp
            .getApplication()
            .getAssembly()
            .getInstance(ProfileModuleLauncher::class.java)
            .startProfile()
    }

    fun startDropdownScreen(id: Int, options: List<ComponentData>) {
        forward(
            screenClass = DropDownListScreen::class.java,
            arguments = DropDownListArguments(id = id, options = options)
        )
    }

    fun goBackOrHome() {
        // With more than one screen in the router, BaseRouter's goBackToCommonHome is used. With
        // one or none, the wrapper home is set again as root.
        if (router.length > 1)
            super.goBackToCommonHome()
        else
            startHomeScreen()
    }

    /**
     * No router state is created for this router.
     */
    override fun createState(): ScreenRouterState? =
        null
}
