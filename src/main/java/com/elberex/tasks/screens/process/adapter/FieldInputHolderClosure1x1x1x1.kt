/*
 * Configures a status view as a failure-styled required-field error, taking its message from the
 * parent's context.
 */
package com.elberex.tasks.screens.process.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.string
import com.elberex.tasks.R
import com.elberex.viewdsl.Background
import com.elberex.viewdsl.StatusViewDsl

internal class FieldInputHolderClosure1x1x1x1(
    private val parent: ViewGroup,
) : (StatusViewDsl) -> Unit {

    @SuppressLint("ResourceType")
    override fun invoke(status: StatusViewDsl) {
        // Each call overwrites the status view's text, background, status and style, so repeated
        // calls give the same result.
        status.apply {
            text = parent.context.string(R.string.common_this_is_required_field_error)
            background = Background(R.drawable.bg_round_error_transparent)
            this.status = StatusMaterial.FAILURE
            style = R.style.Error
        }
    }

}
