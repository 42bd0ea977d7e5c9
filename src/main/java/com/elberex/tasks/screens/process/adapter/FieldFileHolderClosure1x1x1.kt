/*
 * Configures the frame used as the status area of a file field. It gives the frame the id that
 * FieldFileHolder looks up as its status frame and places inside it a failure-styled status
 * showing the required-field message.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.dp
import com.elberex.core.string
import com.elberex.tasks.R
import com.elberex.viewdsl.Background
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.status

internal class FieldFileHolderClosure1x1x1(private val parent: ViewGroup) : Function1<FrameGroupDsl, Unit> {
    override fun invoke(it: FrameGroupDsl) {
        with(it) {
            id = DslR.id.status
            // 16 dp on left, top and right and none at the bottom, following Android's padding
            // order.
            padding(parent.dp(16F), parent.dp(16F), parent.dp(16F), 0)
            status {
                text = parent.context.string(R.string.common_this_is_required_field_error)
                background = Background(R.drawable.bg_round_error_transparent)
                status = StatusMaterial.FAILURE
                style = R.style.Error
            }
        }
    }
}
