package com.elberex.viewdsl

import androidx.annotation.DrawableRes

/**
 * Background drawable or colour resource; 0 keeps the inflated background.
 */
class Background(@DrawableRes var backgroundRes: Int = 0)
