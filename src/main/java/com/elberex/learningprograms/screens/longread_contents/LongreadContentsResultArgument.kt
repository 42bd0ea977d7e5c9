/*
 * The result handed back to the previous screen: the chosen page's uuid and its position.
 */
package com.elberex.learningprograms.screens.longread_contents

import com.elberex.screens.ResultScreenArguments

class LongreadContentsResultArgument(
        val uuid: String,
        var position: Int
) : ResultScreenArguments()
