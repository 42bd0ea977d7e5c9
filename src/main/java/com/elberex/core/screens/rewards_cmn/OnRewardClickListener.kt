/*
 * Told which reward was tapped and at which list position.
 */
package com.elberex.core.screens.rewards_cmn

import com.elberex.core.data.Reward

interface OnRewardClickListener {
    fun onRewardItemClick(position: Int, reward: Reward)
}
