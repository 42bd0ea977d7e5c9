package com.elberex.discover.screens.pager

import com.elberex.screens.ScreenArguments

/**
 * The discover pager takes no arguments of its own.
 */
class DiscoverPagerArguments : ScreenArguments
