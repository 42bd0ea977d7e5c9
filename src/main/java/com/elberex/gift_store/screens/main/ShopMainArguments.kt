package com.elberex.gift_store.screens.main

import com.elberex.screens.ScreenArguments

/**
 * The store's home screen opens without arguments.
 */
class ShopMainArguments : ScreenArguments
