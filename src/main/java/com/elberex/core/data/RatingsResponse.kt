package com.elberex.core.data

import com.elberex.core.data.api.BaseElberexBean

/**
 * Response of the ratings list; only the ids are needed to ask for a user's details in one.
 */
class RatingsResponse : BaseElberexBean<RatingsResponse.Data, Any>() {

    class Data(val ratings: List<Rating>)

    class Rating(val id: Int, val name: String?)
}
