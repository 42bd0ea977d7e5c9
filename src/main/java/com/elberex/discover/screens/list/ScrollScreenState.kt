package com.elberex.discover.screens.list

/**
 * The saved state of a discover list page: how far its outer scroll view was scrolled.
 */
class ScrollScreenState(val scrollY: Int)
