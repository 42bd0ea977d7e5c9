/*
 * Holds one RatingData value under the user property.
 */
package com.elberex.profile.data

import com.elberex.core.view.results_widget.RatingData

class UserRatings(val user: RatingData)
