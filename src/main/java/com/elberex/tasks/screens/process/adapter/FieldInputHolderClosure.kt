/*
 * Builds a vertical layout inside the given frame DSL: a status frame, a title, an input, and a
 * comment frame holding a second input plus a full-size frame. The isTablet flag picks the
 * background and whether shadows are added, while parent is used only to convert dp paddings to
 * pixels.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import com.elberex.core.dp
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.input
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.status
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.views.shadow

internal class FieldInputHolderClosure(private val isTablet:Boolean, private val parent:ViewGroup) : Function1<FrameGroupDsl, Unit> {
    override fun invoke(frameDsl: FrameGroupDsl) {
        frameDsl.linearLayout(orientation = LinearLayout.VERTICAL) {
            id = DslR.idLayout.contentLayout
            // Tablets get the popup drawable, and phones get the plain surface colour.
            background(if (isTablet) { R.drawable.bg_popup } else { R.color.surface })
            // Only phone layouts get shadows, one here and one after the last frame.
            if (!isTablet) shadow()
            frame {
                id = DslR.id.status
                // Bottom padding is zero, so the gap below the status comes from the title's 16dp
                // top padding.
                padding(left = parent.dp(16F), top = parent.dp(16F), right = parent.dp(16F), bottom = 0)
                status(block = FieldInputHolderClosure1x1x1x1(parent))
            }
            titleTextHigh {
                padding(left = parent.dp(16F), top = parent.dp(16F), right = parent.dp(16F), bottom = parent.dp(8F))
            }
            input {
                // Right padding is zero here and in the comment frame, while the status and title
                // keep 16dp.
                padding(left = parent.dp(16F), top = parent.dp(16F), right = 0, bottom = parent.dp(16F))
            }
            frame {
                id = DslR.idLayout.commentFrame
                padding(left = parent.dp(16F), top = parent.dp(16F), right = 0, bottom = parent.dp(16F))
                input {
                    id = DslR.id.comment
                }
                frame {
                    // Added after the comment input and sized to fill the comment frame's padded
                    // area.
                    id = DslR.idLayout.clickableFrame
                    width(MATCH_PARENT)
                    height(MATCH_PARENT)
                }
            }
            if (!isTablet) shadow()
        }
    }
}
