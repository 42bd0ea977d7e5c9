/*
 * Pairs a list of Reward badges with a nullable list of Category.
 */
package com.elberex.profile.data.beans

import com.elberex.core.data.Category
import com.elberex.core.data.Reward

class RewardsBean(val badges: List<Reward>,
                  val categories: List<Category>?)
