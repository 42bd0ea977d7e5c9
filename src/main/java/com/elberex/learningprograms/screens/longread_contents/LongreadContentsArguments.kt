/*
 * Carries the material id and the uuid of the page that is open now.
 */
package com.elberex.learningprograms.screens.longread_contents

import com.elberex.screens.ScreenArguments

class LongreadContentsArguments(val id: Int, val currentUuid: String) : ScreenArguments {
}
