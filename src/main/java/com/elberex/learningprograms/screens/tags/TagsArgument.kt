/*
 * Carries a category id and a callback that receives the picked tag.
 */
package com.elberex.learningprograms.screens.tags

import com.elberex.screens.ScreenArguments

class TagsArgument(val categoryId: Int, val callback: (tag: String) -> Unit) :
    ScreenArguments
