/*
 * Holds an optional screen title and an item id, which defaults to 0.
 */
package com.elberex.gift_store.screens.details

import com.elberex.screens.ScreenArguments

class ShopDetailsArguments(val title: String? = null, val id: Int = 0) : ScreenArguments
