/*
 * Routes navigation for the rating section: each method picks a screen class and argument object
 * and hands them to BaseRouter's forward or setRoot, or formats a deeplink that the module manager
 * opens in another module. The injected tablet flag chooses between tablet and phone screens. On
 * tablets, detalization content goes into the right pane of the dual-pane screen found under the
 * "home" mark instead of a new screen. start(deeplink) queues steps with addScreenToBuffer: the
 * root first, then optional badge and user steps taken from the parsed deeplink.
 */
package com.elberex.rating

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.modules.ModuleManager
import com.elberex.rating.deeplinks.RatingData
import com.elberex.rating.deeplinks.RatingParser
import com.elberex.rating.screens.conditions.ConditionsAndroidScreen
import com.elberex.rating.screens.conditions.ConditionsArguments
import com.elberex.rating.screens.conditions.ConditionsTabletAndroidScreen
import com.elberex.rating.screens.detalization.DetalizationArguments
import com.elberex.rating.screens.detalization.DetalizationScreen
import com.elberex.rating.screens.main.RatingAndroidScreen
import com.elberex.rating.screens.main.tablet.RatingMainTabletScreen
import com.elberex.rating.screens.rewards.RewardsAndroidScreen
import com.elberex.rating.screens.rewards.RewardsArgument
import com.elberex.results.deeplinks.ResultsFormatter
import com.elberex.results.deeplinks.ResultsFormatterArguments
import com.elberex.results.deeplinks.WebUrlConsts
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.routing.ScreenRouterState

import javax.inject.Inject

class RatingAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet private val isTablet: Boolean,
) :
    BaseRouter(router) {

    /**
     * Turns an incoming deeplink into RatingData, whose badgeId and userId drive the optional
     * steps in start.
     */
    private val parser = RatingParser()

    /**
     * Resolved from the application assembly only on first use, which happens in the methods that
     * hand deeplinks to other modules (test, survey, KPI results).
     */
    private val moduleManager: ModuleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)
    }

    /**
     * The id is passed unchanged in ConditionsArguments, and only the screen class differs between
     * tablet and phone.
     */
    fun startConditionsScreen(id: Int) {
        forward(
            if (isTablet) ConditionsTabletAndroidScreen::class.java else ConditionsAndroidScreen::class.java,
            ConditionsArguments(id)
        )
    }

    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data: RatingData = parser.parse(deeplink)
            // The root is queued before the optional steps, so those steps are added after the
            // main rating screen.
            addScreenToBuffer {
                if (isTablet) setRoot(RatingMainTabletScreen::class.java) else setRoot(RatingAndroidScreen::class.java)
            }
            // Skipped when the deeplink has no badge id, leaving only the root.
            data.badgeId?.let { id ->
                addScreenToBuffer {
                    startRewardDetailizationScreen(id, null)
                }
            }

            data.userId?.let { id ->
                addScreenToBuffer {
                    // On tablets nothing is opened if the "home" entry's item is not a
                    // DualPaneScreen; the id only replaces the right pane's arguments.
                    if (isTablet) {
                        router.findEntryByMark("home").item.let {
                            if (it is DualPaneScreen) it.setArgumentsToRight(DetalizationArguments(id))
                        }
                    } else {
                        forward(DetalizationScreen::class.java, DetalizationArguments(id))
                    }
                }
            }
        } else {
            // Without a deeplink only the root is queued.
            addScreenToBuffer {
                if (isTablet) setRoot(RatingMainTabletScreen::class.java) else setRoot(RatingAndroidScreen::class.java)
            }
        }

    }

    /**
     * managerId is always null and isRating always false here. fromModuleName must not be null,
     * because !! throws a NullPointerException before forwarding.
     */
    fun startRewardsCategoryScreen(
        isBoss: Boolean,
        details: Int,
        category: Category?,
        userId: Int?,
        fromModuleName: String?,
    ) {
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                isBoss = isBoss,
                details = details,
                category = category,
                userId = userId,
                managerId = null,
                isRating = false,
                fromModuleName = fromModuleName!!
            )
        )
    }

    /**
     * Uses setRoot where startRewardsScreen uses forward, with the same screen and arguments.
     */
    fun startRewardsTabScreen(userId: Int) {
        setRoot(
            RewardsAndroidScreen::class.java,
            RewardsArgument(userId)
        )
    }

    fun startRewardsScreen(userId: Int) {
        forward(
            RewardsAndroidScreen::class.java,
            RewardsArgument(userId)
        )
    }

    /**
     * Uses the same tablet and phone split as the userId step in start; inside apply, this is the
     * DetalizationArguments instance.
     */
    fun startDetalizationScreen(userId: Int) {
        DetalizationArguments(userId).apply {
            if (isTablet) {
                val dualPaneScreen = router.findEntryByMark("home").item
                router.currentItem
                if (dualPaneScreen is DualPaneScreen) {
                    dualPaneScreen.setArgumentsToRight(this)
                }
            } else {
                forward(DetalizationScreen::class.java, this)
            }
        }
    }

    fun
        startProfileScreen() {}

    /**
     * The attestation formatter builds a deeplink for one material shown as a single screen, and
     * the module manager opens it.
     */
    fun startTestScreen(moduleId: Int, materialId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId, materialId = materialId, isSingleScreen = true
                )
            )
        )
    }

    /**
     * The arguments are positional: module, the INTERVIEWS category, material, then the
     * single-screen flag.
     */
    fun startSurveyScreen(moduleId: Int, materialId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId,
                    AttestationCategory.INTERVIEWS,
                    materialId,
                    true
                )
            )
        )
    }

    /**
     * data must not be null, because !! throws before the screen opens.
     */
    fun startRewardDetailsScreen(data: Reward?, isBoss: Boolean, details: Int, managerId: Int?) {
        forward(
            RewardDetailsScreen::class.java,
            RewardDetailsArguments(data!!, isBoss, details, null, null, managerId)
        )
    }

    /**
     * Same as startRewardsCategoryScreen with isBoss false and details 0.
     */
    fun startRewardsCategoryDetailsScreen(category: Category?, userId: Int?, fromModuleName: String?) {
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                isBoss = false,
                details = 0,
                category = category,
                userId = userId,
                managerId = null,
                isRating = false, fromModuleName = fromModuleName!!
            )
        )
    }

    /**
     * Both isRating and fromModuleName are unwrapped with !!, so a null in either throws before
     * forwarding.
     */
    fun startRewardsCategoryDetailsOtherUsersScreen(category: Category?, userId: Int?, isRating: Boolean?, fromModuleName: String?) {
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                isBoss = false,
                details = 0,
                category = category,
                userId = userId,
                managerId = null,
                isRating = isRating!!,
                fromModuleName = fromModuleName!!
            )
        )
    }

    /**
     * Opens the results module on its KPI tab as a single screen, passing kpiId as the id.
     */
    fun startResultsKpiScreen(moduleId: Int, kpiId: Int) {
        moduleManager.forward(
            ResultsFormatter().format(
                ResultsFormatterArguments(
                    moduleId = moduleId,
                    tab = WebUrlConsts.Tab.KPI,
                    singleScreen = true,
                    id = kpiId
                )
            )
        )
    }

    /**
     * This router supplies no ScreenRouterState.
     */
    override fun createState(): ScreenRouterState? = null
}
