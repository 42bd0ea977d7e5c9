package com.elberex.core.data

import com.elberex.core.data.api.BaseElberexBean

/**
 * Response of the badges list with their categories.
 */
class RewardsResponse : BaseElberexBean<Badges, Any>()
