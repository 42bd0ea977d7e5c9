/*
 * Holds the inputs for the reward details screen; reward is a var, so it can be replaced after the
 * object is built.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.data.Reward
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class RewardDetailsArguments
@Inject
constructor(
    var reward: Reward,
    val isUserBoss: Boolean,
    val rewardAction: Int,
    val userId: Int?,
    val badgeId: Int?,
    val managerId: Int?
) : ScreenArguments {

    // Opens details from a badge id alone: an empty Reward, not a boss, the details action and no
    // user id.
    constructor(badgeId: Int, managerId: Int?) : this(
        Reward(),
        false,
        Reward.details,
        null,
        badgeId,
        managerId
    )

}
