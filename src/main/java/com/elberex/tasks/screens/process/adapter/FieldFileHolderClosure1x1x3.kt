/*
 * Lays out an answer-file container: an image slot holding a file icon, a top text block with a
 * caption and a one-line title, and a bottom block with a divider line and a caption.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup

import com.elberex.core.dp
import com.elberex.viewdsl.containers.AnswerFileContainerViewDsl
import com.elberex.viewdsl.line
import com.elberex.viewdsl.materialIconFile
import com.elberex.viewdsl.titleCaption
import com.elberex.viewdsl.titleTextHigh

internal class FieldFileHolderClosure1x1x3(private val parent: ViewGroup) : Function1<AnswerFileContainerViewDsl, Unit> {
    override fun invoke(it: AnswerFileContainerViewDsl) {
        with(it) {
            // The third value is zero, so in Android's padding order the container has no right
            // padding.
            padding(parent.dp(16F), parent.dp(16F), 0, parent.dp(16F))
            imageContainer {
                materialIconFile()
            }
            textTopContainer {
                titleCaption()
                titleTextHigh {
                    maxLines = 1
                }
            }
            bottomContainer {
                line()
                titleCaption {
                    // Keeps the lower caption 8 dp away from the divider line above it.
                    paddingTop(parent.dp(8F))
                }
            }
        }
    }
}
