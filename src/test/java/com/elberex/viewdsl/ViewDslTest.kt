/*
 * Robolectric tests of the view-building DSL: each test builds a tree under a FrameLayout parent,
 * then reads ids, texts and layout values back through findViewById on the returned view. They
 * check that views land in the right slots in build order, that padding and margin map each named
 * side correctly, and that setting one size or a margin keeps the other size. The last test checks
 * that DslR returns the same object for a repeated key and unequal values for two different keys.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewDslTest {

    /**
     * An AppCompat theme wraps the application context so that views needing AppCompat theme
     * attributes can be built under Robolectric. JUnit makes a new test instance per method, so
     * each test gets its own parent.
     */
    private val parent: ViewGroup = FrameLayout(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)
    )

    // Task row of the tasks list: the holder finds status, title and text by id.
    @Test
    fun taskRowIsBuiltWithTheViewsItsHolderLooksUp() {
        // frame returns the built row, and every later lookup runs on that result, so each
        // asserted id must exist somewhere under it.
        val row = parent.frame {
            materialView {
                middle {
                    status {
                        // The status id comes from DslR, not R, so the lookup below must use
                        // DslR.id.status as well.
                        id = DslR.id.status
                        this.status = StatusMaterial.NEW
                    }
                    titleTextHigh { maxLines = 2 }
                    // The check below expects paddingTop 4. Robolectric's default density is 1, so
                    // this holds whether the DSL reads the value as pixels or as dp.
                    text { paddingTop(4); maxLines = 2 }
                }
                right { verticalArrow() }
            }
        }
        val status = row.findViewById<StatusTextView>(DslR.id.status)
        assertEquals(StatusMaterial.NEW, status.status)
        val title = row.findViewById<TextView>(R.id.title)
        assertEquals(2, title.maxLines)
        val text = row.findViewById<TextView>(R.id.text)
        assertEquals(4, text.paddingTop)
        // Slots are filled in the inflated container, so the texts sit in the middle column.
        val middle = row.findViewById<ViewGroup>(R.id.text_container)
        // The middle column must hold exactly these three views, in the order their builders ran.
        assertEquals(listOf<View>(status, title, text), (0 until middle.childCount).map { middle.getChildAt(it) })
        // The arrow is looked up only inside action_container, so it must sit in the right slot,
        // not merely somewhere in the row.
        assertNotNull(row.findViewById<View>(R.id.action_container).findViewById<View>(R.id.arrow))
        // The row comes back detached; the recycler attaches it.
        assertNull(row.parent)
    }

    // Info category row: the DSL row holds every view CategoryHolder looks up.
    @Test
    fun infoCategoryRowHoldsTheViewsOfItsHolder() {
        val row = parent.frame {
            materialView {
                left { materialIcon() }
                middle {
                    titleHigh()
                    statusText()
                }
                right {
                    verticalArrow()
                    downloadView()
                }
            }
            iconBadge()
        }
        // These checks only prove that a view of the named type exists under each id; where it
        // sits is not checked.
        assertNotNull(row.findViewById<com.elberex.commonresources.views.ElberexImageComponentView>(R.id.image))
        assertNotNull(row.findViewById<TextView>(R.id.title))
        assertNotNull(row.findViewById<StatusTextView>(R.id.description))
        assertNotNull(row.findViewById<TextView>(R.id.is_new))
        assertNotNull(row.findViewById<com.elberex.commonresources.views.DownloadProgressView>(R.id.download_progress))
        assertNotNull(row.findViewById<View>(R.id.download_view))
        assertNotNull(row.findViewById<View>(R.id.arrow))
    }

    @Test
    fun paddingTakesLeftRightTopBottomAndSizesKeepUnsetSides() {
        val row = parent.frame {
            linearLayout(orientation = LinearLayout.VERTICAL) {
                // Plain integer ids 7 and 8 let findViewById reach these nodes without resource
                // ids.
                id = 7
                padding(left = 1, right = 2, top = 3, bottom = 4)
                frame {
                    id = 8
                    height(50)
                }
            }
        }
        val layout = row.findViewById<LinearLayout>(7)
        // padding takes left, right, top, bottom, but the list is read as left, top, right,
        // bottom. So 1, 3, 2, 4 is expected, and any mix-up of right and top in the DSL fails
        // here.
        assertEquals(listOf(1, 3, 2, 4), listOf(layout.paddingLeft, layout.paddingTop, layout.paddingRight, layout.paddingBottom))
        assertEquals(LinearLayout.VERTICAL, layout.orientation)
        val frame = row.findViewById<FrameLayout>(8)
        assertEquals(50, frame.layoutParams.height)
        // -3 keeps the width the frame was built with.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.layoutParams.width)
    }

    // A margin set beside a width, in a parent that has layout params: the node keeps its width.
    @Test
    fun marginKeepsTheNodesOwnWidth() {
        val row = parent.frame {
            frame {
                id = 8
                width(50)
                margin(left = 1, right = 2, top = 3, bottom = 4)
            }
        }
        // The cast succeeds only if the DSL gave the child margin-capable params.
        val params = row.findViewById<FrameLayout>(8).layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(50, params.width)
        // As with padding, margin takes left, right, top, bottom and is read back as left, top,
        // right, bottom.
        assertEquals(listOf(1, 3, 2, 4), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))
    }

    @Test
    fun dslIdsAreStablePerKey() {
        // A fresh DslR is made here, so only stability within one instance is checked.
        val r = DslR()
        assertSame(r.get("a"), r.get("a"))
        // Different keys must give unequal ids; this is written as assertEquals on false.
        assertEquals(false, r.get("a") == r.get("b"))
    }
}
