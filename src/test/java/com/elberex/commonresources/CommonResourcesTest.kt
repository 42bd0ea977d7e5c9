/*
 * Builds the shared widgets on a themed context under Robolectric and checks what the user would
 * see. It covers the status label's drawable state and text, the clearable edit field's action
 * button, and numeric version comparison. The provider object returns fixed words, so the text
 * assertions can match them exactly.
 */
package com.elberex.commonresources

import androidx.appcompat.view.ContextThemeWrapper
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.CommonStringProvider
import com.elberex.commonresources.views.StatusTextView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonResourcesTest {

    /**
     * Wraps the application in a Material Components theme, which Material widgets need in order
     * to be created.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light
    )

    private val labels = object : CommonStringProvider {
        override fun getSuccess(isFemale: Boolean) = "done"
        override fun getFailed(isFemale: Boolean) = "failed"
        override fun getChecked(isFemale: Boolean) = "checked"
        override fun getNew(isFemale: Boolean) = "new"
        override fun getInProgress(isFemale: Boolean) = "in progress"
        override fun getOnChecking(isFemale: Boolean) = "on checking"
        override fun getAssigned(isFemale: Boolean) = "assigned"
    }

    // Status labels of material rows: state drawable and text follow the status.
    @Test
    fun statusLabelFollowsTheStatusOnceAProviderIsSet() {
        val view = StatusTextView(context)
        // The status is set before any provider exists, so at first only the drawable state
        // changes. The text appears once the provider is given.
        view.setStatus(StatusMaterial.FAILURE)
        assertTrue(view.drawableState.contains(R.attr.state_failure))
        view.setStringProvider(labels)
        assertEquals("failed", view.text.toString())
        // A status without a label keeps the previous text.
        view.setStatus(StatusMaterial.VIEWED)
        // The text is refreshed by hand. It keeps the earlier label, while the failure state
        // leaves the drawable state.
        view.invalidateText(false)
        assertEquals("failed", view.text.toString())
        assertFalse(view.drawableState.contains(R.attr.state_failure))
    }

    @Test
    fun clearButtonShowsOnlyWhileThereIsText() {
        val edit = ElberexEditText(context)
        edit.clearable()
        val action = edit.findViewById<android.view.View>(R.id.actionRightLayout)
        // Setting text shows the action view. Clicking it empties the field, and the empty field
        // hides the action again.
        edit.text = "abc"
        assertEquals(android.view.View.VISIBLE, action.visibility)
        action.performClick()
        assertEquals("", edit.text.toString())
        assertEquals(android.view.View.GONE, action.visibility)
    }

    @Test
    fun versionsCompareByNumericParts() {
        // Parts compare as numbers, so 10 beats 9. "1.0" is not greater than "1", and "2.1" is not
        // greater than "2.1.1".
        assertTrue("1.10".versionMoreThen("1.9"))
        assertFalse("1.0".versionMoreThen("1"))
        assertFalse("2.1".versionMoreThen("2.1.1"))
    }
}
