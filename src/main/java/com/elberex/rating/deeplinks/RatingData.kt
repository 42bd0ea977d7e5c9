/*
 * Parsed rating deeplink with optional badge, user and manager ids, each null unless set.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class RatingData(deeplink: Deeplink, val badgeId: Int? = null, val userId: Int? = null, val managerId: Int? = null) : ParsedData(deeplink)
