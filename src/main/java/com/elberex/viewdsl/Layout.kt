package com.elberex.viewdsl

/**
 * Width and height for the view's layout params; -3 keeps the inflated value.
 */
class Layout(
    var width: Int = -3,
    var height: Int = -3
)
