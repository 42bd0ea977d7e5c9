/*
 * HTML presentation view that falls back to a string-resource title when the arguments carry none.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.R
import com.elberex.core.string
import com.elberex.core.screens.presentation.PresentationAndroidView

class HtmlAndroidView: PresentationAndroidView<HtmlAndroidView, HtmlPresenter>() {

    override fun setTitle(title: String?) {
        if(title == null)
            super.setTitle(context.string(R.string.learn_course_interactive_presentation_text))
        else
            super.setTitle(title)
    }

}
