package com.elberex.core.services.isnew

/**
 * Ids of one kind of items the user has seen: sent as "type": [ids].
 */
class IsNewDto(val type: String, val ids: List<Int>)
