/*
 * Renders HTML lists as plain-text markers when used as the tag handler for Android's Html
 * parsing. The markup first goes through customizeListTags, which renames the ul, ol and li tags
 * so that the parser hands them to handleTag. Opening ul or ol tags push an entry onto a shared
 * stack, and closing tags pop it. Each li reads the top entry and appends either a bullet or the
 * next number.
 */
package com.elberex.core.utils

import android.text.Editable
import android.text.Html
import java.util.Stack
import org.xml.sax.XMLReader

class CustomTagHandler : Html.TagHandler {

    val stackTags = Stack<TagData>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (TagData.Tag.isUL(tag)) {
            if (opening) {
                // The entry's depth is the stack size after the push: 1 for a top-level list, 2
                // for a list nested inside it.
                stackTags.push(TagData(TagData.Tag.UL, stackTags.size + 1))
            } else {
                stackTags.pop()
            }
        }
        if (TagData.Tag.isOL(tag)) {
            if (opening) {
                stackTags.push(TagData(TagData.Tag.OL, stackTags.size + 1))
            } else {
                stackTags.pop()
            }
        }
        if (TagData.Tag.isLI(tag)) {
            if (opening) {
                // An li outside any list writes nothing.
                val tagData: TagData? = if (stackTags.isEmpty()) null else stackTags.peek()
                if (tagData != null) {
                    // indentation is built but not written to the output
                    var tabs = ""
                    for (i in 0..tagData.countTabs) {
                        tabs += TAB
                    }
                    if (tagData.tag == TagData.Tag.OL) {
                        // Each list entry counts its own items. A nested ol therefore starts at 1,
                        // and the outer list resumes its own count once the nested one is popped.
                        // The third item writes "\n3. ".
                        output.append(writeNumberMarker(tagData.incrementCountNumberMarker()))
                    }
                    if (tagData.tag == TagData.Tag.UL) {
                        output.append(MARKER)
                    }
                }
            }
        }
    }

    fun writeNumberMarker(number: Int): String = String.format(NUMBER_MARKER_PATTERN, number)

    class TagData(val tag: Tag, val countTabs: Int, var countNumberMarker: Int = 0) {
        enum class Tag(val tag: String) {
            OL("my_ol"),
            UL("my_ul"),
            LI("my_li"),
            OTHER("");

            companion object {
                fun isUL(tag: String) = valueOf(tag) == UL

                fun isOL(tag: String) = valueOf(tag) == OL

                fun isLI(tag: String) = valueOf(tag) == LI

                fun isOTHER(tag: String) = valueOf(tag) == OTHER

                fun valueOf(tag: String): Tag = when (tag) {
                    OL.tag -> OL
                    UL.tag -> UL
                    LI.tag -> LI
                    else -> OTHER
                }
            }
        }

        fun incrementCountNumberMarker(): Int {
            return ++countNumberMarker
        }
    }

    companion object {
        const val MARKER = "\n\u2022 "
        const val NUMBER_MARKER_PATTERN = "\n%d. "
        const val TAB = "\t"

        /**
         * Null input gives an empty string. Matching "<ul" instead of "<ul>" keeps any attributes
         * on the opening tag.
         */
        fun customizeListTags(html: String?): String {
            return html?.replace("<ul", "<${TagData.Tag.UL.tag}")?.replace("</ul>", "</${TagData.Tag.UL.tag}>")
                ?.replace("<ol", "<${TagData.Tag.OL.tag}")?.replace("</ol>", "</${TagData.Tag.OL.tag}>")
                ?.replace("<li", "<${TagData.Tag.LI.tag}")?.replace("</li>", "</${TagData.Tag.LI.tag}>") ?: ""
        }
    }
}
