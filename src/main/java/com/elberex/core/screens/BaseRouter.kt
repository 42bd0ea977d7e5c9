/*
 * Extends the wrapped Router with app-level navigation: screen-creation analytics around setRoot
 * and forward, startup from module arguments, and helpers that open screens or launch system
 * intents. On startup, handleArguments either restores a saved stack or calls start with a
 * deeplink. Subclasses may queue screen commands from start through addScreenToBuffer.
 * executeCommandBuffer then runs that queue and marks the root entry "home", which
 * goBackToCommonHome depends on. The intent helpers act through the current screen's activity, so
 * they do nothing while no screen with an activity is shown.
 */
package com.elberex.core.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.content.FileProvider

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.app.RestartIntent
import com.elberex.core.data.Category
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.Reward
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ModuleParsedData
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen
import com.elberex.core.screens.certificates.certificate.CertificateArguments
import com.elberex.core.screens.certificates.certificate.CertificateWithToolbarAndroidScreen
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateAndroidScreen
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateArguments
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateWithToolbarAndroidScreen
import com.elberex.core.screens.contact_support.SupportScreen
import com.elberex.core.screens.details_bottom_sheet.BottomSheetDetailsArguments
import com.elberex.core.screens.details_bottom_sheet.BottomSheetDetailsScreen
import com.elberex.core.screens.filter.FilterScreen
import com.elberex.core.screens.filter.FilterScreenArguments
import com.elberex.core.screens.personal_data.PersonalDataScreen
import com.elberex.core.screens.personal_data.PersonalDataThanksScreen
import com.elberex.core.screens.rewards_cmn.fabs.FabsArg
import com.elberex.core.screens.rewards_cmn.fabs.FabsScreen
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.core.screens.share_screen.ShareAndroidScreen
import com.elberex.core.screens.share_screen.ShareArguments
import com.elberex.core.screens.support_chooser.MessagesModuleLauncher
import com.elberex.core.screens.update_screen.UpdateArguments
import com.elberex.core.services.analytics.CoreAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.core.utils.markdown.MarkdownDebugScreen
import com.elberex.core.view.adapters.tags.TagsArguments
import com.elberex.core.view.adapters.tags.TagsScreen
import com.elberex.dataset.tree.Node
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.router.StackEntry
import com.elberex.router.commands.Back
import com.elberex.router.navigation.Navigation
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.app.operators.AndroidScreenDestroyNavigationOperator
import com.elberex.screens.android.app.operators.AndroidScreenHidedNavigationOperator
import com.elberex.screens.android.app.operators.AndroidScreenPausedNavigationOperator
import com.elberex.screens.android.app.operators.AndroidScreenShowedNavigationOperator
import com.elberex.screens.android.module.ScreenRouterStateModuleArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.update_api.UpdateFeatureApi

import java.io.File
import java.io.Serializable

import kotlin.system.exitProcess

abstract class BaseRouter(router: Router<Screen<*, *, *, *, *>>) : RouterWrapper(router) {
    /**
     * Navigation lambdas queued by subclasses and drained by executeCommandBuffer; it is cleared
     * after each drain so no command runs twice.
     */
    private val commandBuffer = mutableListOf<() -> Unit>()

    companion object {
        // Mark written onto the root stack entry; goBackToCommonHome returns to the entry carrying
        // it.
        const val COMMON_HOME_SCREEN = "home"
    }

    /**
     * Resolved eagerly when the router is constructed, unlike the lazy services below, so the
     * application assembly must already provide it.
     */
    private val deeplinkProcessing = BaseApp.getApplication().assembly.getInstance(DeeplinkProcessing::class.java)

    private val analyticService: CoreAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreAnalyticService::class.java)
    }

    protected val config: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    /**
     * Operators are added once per router instance, directly on the wrapped router.
     */
    init {
        router.addOperator(AndroidScreenDestroyNavigationOperator())
        router.addOperator(AndroidScreenHidedNavigationOperator())
        router.addOperator(AndroidScreenPausedNavigationOperator())
        router.addOperator(AndroidScreenShowedNavigationOperator())
    }

    override fun setRoot(screenClass: Class<out Screen<*, *, *, *, *>>?, arguments: ScreenArguments?) {
        // The start and stop events bracket the synchronous super call, so the timing covers
        // screen creation; a null class records no event.
        screenClass?.name?.let { analyticService.startCreateScreenEvent(it) }
        super.setRoot(screenClass, arguments)
        screenClass?.name?.let { analyticService.stopCreateScreenEvent(it) }
    }

    override fun forward(screenClass: Class<out Screen<*, *, *, *, *>>?, arguments: ScreenArguments?) {
        screenClass?.name?.let { analyticService.startCreateScreenEvent(it) }
        super.forward(screenClass, arguments)
        screenClass?.name?.let { analyticService.stopCreateScreenEvent(it) }
    }

    /**
     * A ScreenRouterStateModuleArguments restores a saved stack and skips the command buffer. Any
     * other arguments go through start and then executeCommandBuffer. Deeplink processing is
     * started before and finished after in both branches.
     */
    override fun handleArguments(arguments: ModuleArguments?) {
        deeplinkProcessing.runDeeplinkProcessing()
        if (arguments is ScreenRouterStateModuleArguments) {
            fromState(arguments.state)
        } else {
            var deeplink: Deeplink? = null
            var isSkipScreens = false
            if (arguments is ModuleParsedData && arguments.deeplink != null) {
                deeplink = arguments.deeplink
                // The skip flag comes only from a parsed deeplink's "isSkipHomeScreen" query;
                // "true" in any letter case gives true, while a missing or other value gives
                // false.
                isSkipScreens = arguments.deeplink?.getQueryOrNull("isSkipHomeScreen")?.toBoolean() ?: false
            }

            // The url of MainModuleArguments is used only when no parsed deeplink was supplied.
            if (deeplink == null && arguments is MainModuleArguments) {
                deeplink = arguments.url?.let { Deeplink(it) }
            }

            start(deeplink)
            executeCommandBuffer(isSkipScreens)
        }

        deeplinkProcessing.finishDeeplinkProcessing()
    }

    /**
     * Runs the buffered screen commands (only the last one when skipping screens) and marks the root screen as home.
     */
    protected fun executeCommandBuffer(isSkipScreens: Boolean) {
        // Example: buffer [openHome, openDetails] with skip runs only openDetails; without skip
        // both run in queue order.
        if (isSkipScreens) {
            commandBuffer.lastOrNull()?.invoke()
        } else {
            commandBuffer.forEach { it() }
        }

        // Marking happens after the commands ran, so it targets whatever entry is then the root of
        // the stack.
        addMarkToFirstScreen(COMMON_HOME_SCREEN)
        commandBuffer.clear()
    }

    protected fun addScreenToBuffer(callback: () -> Unit) {
        commandBuffer.add(callback)
    }

    /**
     * Default queues nothing; subclasses override it to buffer screens for the given deeplink,
     * which may be null.
     */
    open fun start(deeplink: Deeplink?) = Unit

    open fun goBackToCommonHome() {
        back(COMMON_HOME_SCREEN)
    }

    fun startContactsScreen() {
        forward(SupportScreen::class.java)
    }

    /**
     * The update screen class is looked up from UpdateFeatureApi on every call rather than
     * imported directly.
     */
    fun startUpdateScreen(desc: UpdateApkBean?, requestLastBuild: Boolean = false) =
            forward(BaseApp.getApplication().assembly.getInstance(UpdateFeatureApi::class.java).updateScreenClass, UpdateArguments(desc, requestLastBuild))

    fun startSupportScreen() {
        BaseApp.getApplication()
                .assembly.getInstance(MessagesModuleLauncher::class.java)
                .startSupport()
    }

    fun startSupportContactsScreen() {
        forward(SupportScreen::class.java)
    }

    /**
     * No-op when the stack is empty or an access code screen is already current, so a second one
     * is never pushed on top of the first.
     */
    fun startAccessNeededScreen(arguments: ScreenArguments?) {
        if (!router.isEmpty() && currentScreen !is AccessCodeScreen) {
            forward(AccessCodeScreen::class.java, arguments)
        }
    }

    /**
     * Taken from the view of the current stack item; null when the stack is empty or that view has
     * no activity, in which case the intent helpers below do nothing.
     */
    protected val activity: Activity?
        get() {
            return router.currentItem?.view?.activity
        }

    fun makeCall(phoneNumber: String?) {
        // ACTION_DIAL opens the dialer with the number filled in without placing the call; the
        // intent is wrapped in a chooser.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(Intent.createChooser(intent, null))
    }

    fun openLink(url: String?) {
        if (url != null) {
            BaseApp.getApplication()
                    .assembly.getInstance(OpenLinkAction::class.java)
                    .open(url)
        }
    }

    fun restartActivity(url: String? = null) {
        // With a url, the activity's intent is replaced by a VIEW intent for it before recreating;
        // without one, the existing intent is left as is.
        if (url != null) {
            activity?.intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        activity?.recreate()
    }

    fun restartApplication(url: String? = null) {
        // The restart intent is started first because exitProcess(0) ends the process immediately
        // after.
        activity?.startActivity(RestartIntent(url))
        exitProcess(0)
    }

    fun startPersonalDataScreen() {
        forward(PersonalDataScreen::class.java)
    }

    fun startPersonalDataThanksScreen() {
        // Coming from the personal data form, the thanks screen replaces it so that back does not
        // reopen the form.
        when (currentScreen) {
            is PersonalDataScreen -> replace(PersonalDataThanksScreen::class.java)
            else -> forward(PersonalDataThanksScreen::class.java)
        }
    }

    fun startFabsScreen(userId: Int, managerId: Int?) {
        forward(FabsScreen::class.java, FabsArg(userId, managerId))
    }

    fun startRewardsCategoryScreen(isBoss: Boolean, details: Int, category: Category?, userId: Int?, managerId: Int?) {
        forward(
            RewardsInfinityScreen::class.java, RewardsInfinityScreenArguments(
                isBoss = isBoss,
                details = details,
                category = category,
                userId = userId,
                managerId = managerId
            )
        )
    }

    fun startRewardDetailsScreen(data: Reward?, isBoss: Boolean, details: Int, userId: Int?, managerId: Int?) {
        // A null reward opens nothing; this path always passes a null badgeId.
        data?.let {
            val arguments = RewardDetailsArguments(
                reward = it,
                isUserBoss = isBoss,
                rewardAction = details,
                userId = userId,
                badgeId = null,
                managerId = managerId
            )
            forward(RewardDetailsScreen::class.java, arguments)
        }
    }

    fun startRewardDetailizationScreen(badgeId: Int, managerId: Int?) {
        // Opens the same details screen keyed by badge id instead of a reward object, with the
        // other arguments left at their defaults.
        forward(RewardDetailsScreen::class.java, RewardDetailsArguments(badgeId = badgeId, managerId = managerId))
    }

    fun startBlockingMessage() {
        forward(BlockingMessageScreen::class.java)
    }

    fun startCertificateScreen(cert: Certificate?, isTablet: Boolean) {
        // Tablets get the toolbar variant of the certificate screen.
        forward(
            if (!isTablet) CertificateAndroidScreen::class.java else CertificateWithToolbarAndroidScreen::class.java,
            CertificateArguments(cert)
        )
    }

    open fun startCertificateShareScreen(certificate: Certificate?) {
        forward(ShareCertificateAndroidScreen::class.java, ShareCertificateArguments(certificate))
    }

    fun startCertificateWithToolbarShareScreen(certificate: Certificate?) {
        forward(ShareCertificateWithToolbarAndroidScreen::class.java, ShareCertificateArguments(certificate))
    }

    fun startShareScreen(title: String?, url: String?) {
        // A null url opens nothing.
        if (url != null) {
            forward(ShareAndroidScreen::class.java, ShareArguments(title, url))
        }
    }

    fun startBottomSheetDescription(title: String, description: String) {
        forward(BottomSheetDetailsScreen::class.java, BottomSheetDetailsArguments(title, description))
    }

    open fun startUpdateApk(apkPath: String) {
        val file = File(apkPath)
        // Makes the file readable by every app so the package installer can open it.
        file.setReadable(true, false)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val activity = activity
            if (activity != null) {
                val uri = FileProvider.getUriForFile(
                        activity,
                        activity.applicationContext.packageName + ".provider",
                        file
                )
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            }
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        // The installer is launched and the current activity finished so the update replaces the
        // running screen.
        activity?.startActivity(intent)
        activity?.finish()
    }

    fun showSecurityScreen() {
        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
        activity?.startActivity(intent)
    }

    fun startMarkdownDebugScreen() {
        forward(MarkdownDebugScreen::class.java)
    }

    fun startTagsScreen(title: String?, items: List<ComponentData>, listener: (ComponentData) -> Unit) {
        forward(TagsScreen::class.java, TagsArguments(title, items, listener))
    }

    fun startFullImageScreen(image: Image) {
        forward(FullImageScreen::class.java, FullScreenImageArguments(image))
    }

    fun startFilterScreen(filterController: FilterController<*>, filterTitle: String? = null) {
        forward(FilterScreen::class.java, FilterScreenArguments(filterController, filterTitle))
    }

    /**
     * Follows parent links from the current node up to the root node and marks its StackEntry only
     * if it has no mark yet. Example: for stack root→A→B with the current node at B, the walk goes
     * B→A→root and sets the mark on root; a root already marked keeps its mark.
     */
    fun addMarkToFirstScreen(mark: String) {
        var item: Node<*>? = router.currentItemNode

        while (item?.parent != null) {
            item = item.parent
        }

        val data = item?.data as? StackEntry<*>
        if (data?.mark == null) {
            data?.mark = mark
        }
    }

    fun removeStack(vararg stack: StackItem) {
        // Checks the given items last-first against the current screen and pops it when both class
        // and arguments are equal. Example: stack [X, A, B] with items (A, B) pops B, leaving A
        // current, which is then popped too. An item that is not current is skipped. When Back
        // cannot be applied, the whole router is cleared.
        for (item in stack.reversed()) {
            if (currentScreen?.javaClass == item.cls && currentScreen?.presenter?.arguments == item.args) {
                if (!router.applyCommand(Back(), Navigation())) {
                    router.clear()
                }
            }
        }
    }

    /**
     * Pairs a screen class with the arguments it was opened with; removeStack requires both to
     * match.
     */
    class StackItem(val cls: Class<out Screen<*, *, *, *, *>>, val args: ScreenArguments? = null) : Serializable
}
