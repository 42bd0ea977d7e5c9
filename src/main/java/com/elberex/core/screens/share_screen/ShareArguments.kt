package com.elberex.core.screens.share_screen

import com.elberex.screens.ScreenArguments

/**
 * What the share screen offers to send: the file at url, under title.
 */
class ShareArguments(
    val title: String?,
    val url: String
) : ScreenArguments
