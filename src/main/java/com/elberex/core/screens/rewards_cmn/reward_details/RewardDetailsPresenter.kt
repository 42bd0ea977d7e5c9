/*
 * Presenter for the reward details screen, which shows one reward and lets the user award it, fine
 * with it or revoke it. setArguments draws the screen straight from the passed reward, or first
 * loads the reward by badge id and then calls itself again. setupView and prepareViewForAssign set
 * the view's fields and buttons from the reward and the chosen rewardAction. onRewardActionClick
 * sends an award or fine at once but only marks a revoke as pending, and onSnackbarClose or
 * onCancelRevoke then commits or undoes it. The reward object inside arguments is shared state:
 * its isAwarded and remainCount are changed in place by these handlers.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Reward
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.RefreshRewards
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.RevokedRewardsRepository
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * The event bus and user storage come through the injected constructor, while the revoked-rewards
 * repository and analytics service are fetched from the application's assembly when the presenter
 * is built.
 */
class RewardDetailsPresenter @Inject constructor(
    private val eventBus: MyTeamEventBus,
    private val userStorage: UserStorage
) : Presenter<BaseRouter, RewardDetailsView, RewardDetailsInteractor, RewardDetailsArguments>() {

    /**
     * Starts at -1 and is set only when a reward with a positive id is drawn; nothing in this
     * class reads it.
     */
    var badgeId: Int = -1

    private val revokedRewardsRepository = BaseApp.getApplication().assembly.getInstance(RevokedRewardsRepository::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)

    override fun setArguments(arguments: RewardDetailsArguments?) {
        super.setArguments(arguments)
        // Nothing is drawn when arguments are null or the view is not built yet; super still
        // stores the arguments either way.
        if (arguments != null && view.isConstructed) {
            if (arguments.reward.id > 0) {
                view.showCard()
                badgeId = arguments.reward.id
                setupView(arguments.reward)
                // The "new" flag is cleared only for rewards marked new, using the assignment id
                // as it is, which may be null.
                if (arguments.reward.isNew) {
                    interactor.dropIsNew(arguments.reward.assignmentId)
                }
                // The view is shown only after setupView has filled it, so it never appears half
                // set.
                view.showView()
            } else arguments.badgeId?.let { id ->
                // Opened by the badge's id alone (a web link): the badge is loaded and shown then.
                addDisposable(
                        interactor.getReward(id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ reward ->
                                    arguments.reward = reward
                                    // Calls again with the loaded reward in place, so a loaded
                                    // reward with a positive id takes the branch above, e.g.
                                    // badgeId 42 loads reward 42 and then draws it.
                                    setArguments(arguments)
                                }, { view.showConnectionError() })
                )
            }
        }
    }

    private fun setupView(reward: Reward) {
        if (reward.isAwarded) {
            // A missing comment or assigner name is shown as an empty string.
            view.showComment(reward.comment ?: "", reward.assignerName
                    ?: "", reward.assignerType)
            view.setChiefIcon(reward.assignerAvatar)
        }
        // The same icon value is passed to the constructor and also set as the medium size.
        Image(reward.icon).apply {
            medium = reward.icon
        }.run {
            view.setRewardIcon(this)
        }

        view.setRewardDescription(reward.description)
        view.setRewardTitle(reward.name)

        val points = reward.scores
        view.setPoints(points)
        // Zero counts as positive: scores 0 gets the positive background, scores -5 the negative
        // one.
        if (points >= 0) {
            view.setPositivePointsBackground()
        } else {
            view.setNegativePointsBackground()
        }

        // hideCategory wins over a present category name; with neither set, the category field is
        // left as it was.
        if (reward.hideCategory) {
            view.hideCategoryField()
        } else if (reward.categoryName != null) {
            view.setCategory(reward.categoryName ?: "")
        }

        when {
            // Every action except revoke is handled here by its own type; the isAwarded branches
            // below apply only in revoke mode. An action that matches none of award, fine or
            // details leaves the buttons untouched.
            arguments.rewardAction != Reward.revoke -> {
                when {
                    arguments.rewardAction == Reward.award -> {
                        view.setRewardTextAwardToButton()
                        prepareViewForAssign(reward)
                    }
                    arguments.rewardAction == Reward.fine -> {
                        view.setRewardTextFineToButton()
                        prepareViewForAssign(reward)
                    }
                    arguments.rewardAction == Reward.details -> {
                        view.hideAwardButton()
                        if (!reward.isAwarded) {
                            view.lockRewardIcon()
                            view.hideRewardedTitle()
                        } else {
                            // With no award date, the rewarded title and date are neither shown
                            // nor hidden.
                            reward.awardDate?.run {
                                view.showRewardedTitle()
                                view.showRewardedDate()
                                view.setRewardedDate(this)
                            }
                        }
                    }
                }
            }
            !reward.isAwarded -> {
                view.lockRewardIcon()
                view.hideRewardedTitle()
                view.hideAwardButton()
            }
            else -> {
                reward.awardDate?.run {
                    view.showRewardedTitle()
                    view.showRewardedDate()
                    view.setRewardedDate(this)
                }

                // The revoke button needs all three: the reward can be rejected, the viewer is the
                // boss, and the interactor reports being online.
                if (reward.canReject && arguments.isUserBoss && interactor.isOnline()) {
                    view.setRevokeTextToButton()
                    view.showAwardButton()
                } else {
                    view.hideAwardButton()
                }
            }
        }
    }

    private fun prepareViewForAssign(reward: Reward) {
        view.hideRewardedTitle()
        view.hideRewardedDate()
        view.hideComment()
        // For a limited reward, remainCount 3 shows the count with the button and comment field,
        // while 0 or less shows the zero-count state and hides the button.
        if (reward.isLimited) {
            when {
                reward.remainCount > 0 -> {
                    view.showLimitCount(reward.remainCount, arguments.rewardAction)
                    view.showAwardButton()
                    view.showEditCommentView()
                }
                else -> {
                    view.showLimitZeroCount(arguments.rewardAction)
                    view.hideAwardButton()
                }
            }
        } else {
            view.showAwardButton()
            view.showEditCommentView()
            view.hideLimitCount()
        }
    }

    /**
     * Unlike prepareViewForAssign, this also hides the comment editor and posts RefreshRewards on
     * the bus, so listeners can reload their reward lists.
     */
    fun setupLimitReached() {
        view.hideRewardedTitle()
        view.hideRewardedDate()
        view.hideComment()
        view.hideEditCommentView()
        view.showLimitZeroCount(arguments.rewardAction)
        view.hideAwardButton()
        eventBus.fireEventOnUiThread(RefreshRewards())
    }

    fun onCloseClick() {
        back()
    }

    fun onSnackbarClose(byUser: Boolean, reward: Reward) {
        // When the snackbar closes without byUser, the pending revoke is sent to the server, with
        // a null assignment id sent as 0.
        if (!byUser) {
            var assignmentId = reward.assignmentId ?: 0
            addDisposable(
                    interactor
                            .revokeAward(assignmentId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { bean, err ->
                                when {
                                    err != null -> {
                                        view.showConnectionError()
                                    }
                                    bean.isError() -> {
                                        view.handleError(bean.error)
                                    }
                                    bean.success != null -> {
                                        eventBus.fireEventOnUiThread(UpdateUserInfo())
                                        // On success this removes the same id that the revoke
                                        // branch of onRewardActionClick added to the repository.
                                        revokedRewardsRepository.remove(assignmentId)
                                    }
                                }
                            }
            )
        } else {
            // This branch only brings back the button, date and title; isAwarded and the
            // repository entry are restored by onCancelRevoke.
            view.showAwardButton()
            view.showRewardedDate()
            view.showRewardedTitle()
        }
    }

    /**
     * Reverses the local part of a revoke: it marks the reward awarded again, drops the pending
     * repository entry and asks for user info to refresh.
     */
    fun onCancelRevoke(reward: Reward) {
        reward.isAwarded = true
        revokedRewardsRepository.remove(reward.assignmentId ?: 0)
        eventBus.fireEventOnUiThread(UpdateUserInfo())
    }

    fun onRewardActionClick() {
        // With no userId nothing happens at all, not even the revoke, which itself does not use
        // the id.
        val userId: Int = arguments.userId ?: return
        val reward = arguments.reward
        // 1: award, 2: fine, -1: revoke an already awarded reward
        when {
            arguments.rewardAction == Reward.award -> {
                // The extra hierarchy event is sent only when a managerId is present and differs
                // from the current user's id.
                analyticService.sendGiveBadgeEvent()
                arguments?.managerId?.let {
                    if (userStorage.user.id != it) {
                        analyticService.sendGiveBadgeHierarchyEvent()
                    }
                }
                // doOnSubscribe shows the progress indicator and doFinally hides it after either
                // success or error.
                addDisposable(
                        interactor
                                .assignReward(reward.id, userId, view.getComment())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe {
                                    view.fadeInProgress()
                                }
                                .doFinally {
                                    view.fadeOutProgress()
                                }
                                .subscribe { bean, err ->
                                    when {
                                        err != null -> {
                                            view.showConnectionError()
                                        }
                                        bean.isError() -> {
                                            view.handleError(bean.error)
                                        }
                                        bean.success != null -> {

                                            eventBus.fireEventOnUiThread(UpdateUserInfo())
                                            // The message depends on the score's sign, not the
                                            // action: scores -10 gives the warning message and
                                            // scores 5 the award message.
                                            if (reward.scores < 0) {
                                                view.showWarnSuccessFullyAdded()
                                            } else {
                                                view.showAwardSuccessFullyAdded()
                                            }
                                            // The count is lowered only locally on the shared
                                            // reward object, e.g. 2 becomes 1, and only for
                                            // limited rewards.
                                            if (reward.isLimited) {
                                                reward.remainCount -= 1
                                            }
                                            // The screen closes only after a successful response;
                                            // on errors it stays open.
                                            router.back()
                                        }
                                    }

                                }
                )
            }

            // A fine goes through the same assignReward call, analytics and success handling as an
            // award.
            arguments.rewardAction == Reward.fine -> {
                analyticService.sendGiveBadgeEvent()
                arguments?.managerId?.let {
                    if (userStorage.user.id != it) {
                        analyticService.sendGiveBadgeHierarchyEvent()
                    }
                }
                addDisposable(
                        interactor
                                .assignReward(reward.id, userId, view.getComment())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe {
                                    view.fadeInProgress()
                                }
                                .doFinally {
                                    view.fadeOutProgress()
                                }
                                .subscribe { bean, err ->
                                    when {
                                        err != null -> {
                                            view.showConnectionError()
                                        }
                                        bean.isError() -> {
                                            view.handleError(bean.error)
                                        }
                                        bean.success != null -> {
                                            eventBus.fireEventOnUiThread(UpdateUserInfo())
                                            if (reward.scores < 0) {
                                                view.showWarnSuccessFullyAdded()
                                            } else {
                                                view.showAwardSuccessFullyAdded()
                                            }
                                            if (reward.isLimited) {
                                                reward.remainCount -= 1
                                            }
                                            router.back()
                                        }
                                    }

                                }
                )
            }

            // A revoke makes no server call here: the reward is marked not awarded, its assignment
            // id is stored as pending, and the snackbar decides whether onSnackbarClose commits it
            // or onCancelRevoke undoes it.
            arguments.rewardAction == Reward.revoke -> {
                analyticService.sendCancelBadgeEvent()
                arguments?.managerId?.let {
                    if (userStorage.user.id != it) {
                        analyticService.sendCancelBadgeHierarchyEvent()
                    }
                }
                reward.isAwarded = false
                revokedRewardsRepository.add(reward.assignmentId ?: 0, true)
                view.hideBottomSheet()
                view.showCancelSnackbar(reward)
            }
        }

    }

    fun getDescription(): String {
        // Reads the reward stored in the arguments, so setArguments must have run first.
        return arguments.reward.description
    }
}
