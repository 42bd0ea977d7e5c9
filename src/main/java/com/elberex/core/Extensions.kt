/*
 * Gathers small extension and top-level helpers used across the app: unit and resource lookups,
 * view, snackbar and dialog tweaks, text conversion (HTML, markdown, ellipsis, query strings),
 * file-type and size checks, and lookups in the application's dependency assembly. Many helpers
 * fetch services from BaseApp.getApplication().assembly when they run, so the application has to
 * be set up first. The @JvmName top-level duplicates give Java callers static entry points for the
 * same extensions. Text helpers chain together: markdown or HTML conversion feeds DeepLinkHandler
 * and then ellipsize, which trims the rendered text to the view's maxLines.
 */
package com.elberex.core

import android.accounts.NetworkErrorException
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.StatFs
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.emoji.text.EmojiCompat

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.MaterialStatus
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.parser.Url
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.utils.CustomTagHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.FileUtils
import com.elberex.core.utils.TintUtils
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.core.view.ThrottleFirstClickListener
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

import io.reactivex.Single

import java.io.File
import java.net.URLDecoder
import java.util.Locale

/**
 * Scales density-independent pixels by the screen density and keeps the fraction, so 3f at density
 * 1.5 gives 4.5f.
 */
fun Context.dp(dp: Float) = dp * this.resources.displayMetrics.density

/**
 * The product is truncated, not rounded: 3 at density 1.5 gives 4.5, which becomes 4.
 */
fun Context.dp(dp: Int) = (dp * this.resources.displayMetrics.density).toInt()

/**
 * Unlike dp, this goes through applyDimension with the SP unit, so the result also follows the
 * user's font scale.
 */
fun Context.sp(sp: Float): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP,
    sp,
    this.resources.displayMetrics
)

/**
 * The two dp overloads share the JVM name dpOf and differ only in parameter type, so Java sees one
 * overloaded static method.
 */
@JvmName("dpOf")
fun dp(context: Context, dp: Float) = context.dp(dp)

@JvmName("dpOf")
fun dp(context: Context, dp: Int) = context.dp(dp)

@JvmName("spOf")
fun sp(context: Context, sp: Float) = context.sp(sp)

/**
 * Passing the parent with attachToRoot false applies the layout's root LayoutParams without adding
 * the view, so the caller still has to add it.
 */
fun ViewGroup.inflate(res: Int) = LayoutInflater.from(this.context).inflate(res, this, false)

/**
 * With a null parent, the LayoutParams declared on the layout's root element are dropped.
 */
fun View.inflate(res: Int) = LayoutInflater.from(this.context).inflate(res, null, false)

fun Context.string(stringRes: Int): String = this.getString(stringRes)

@JvmName("stringOf")
fun string(context: Context, @StringRes stringRes: Int): String = context.string(stringRes)

/**
 * Takes the format arguments as an array, for Java callers that already hold one; the varargs
 * variant below spreads the same way.
 */
@JvmName("stringOfArgs")
fun string(context: Context, @StringRes stringRes: Int, args: Array<out Any?>): String =
    context.getString(stringRes, *args)

@JvmName("stringOfVarargs")
fun string(context: Context, @StringRes stringRes: Int, vararg args: Any?): String =
    context.getString(stringRes, *args)

fun Context.color(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

@JvmName("colorOf")
fun color(context: Context, @ColorRes colorRes: Int) = context.color(colorRes)

fun View.background(@DrawableRes res: Int) {
    // Replaces any existing background with a new drawable from the resource; ContextCompat
    // handles lookup across API levels.
    this.background = ContextCompat.getDrawable(this.context, res)
}

/**
 * The generic varargs version allows calls with a typed array spread; with no args it behaves like
 * getString(stringRes).
 */
fun <T> Context.string(@StringRes stringRes: Int, vararg args: T): String =
    this.getString(stringRes, *args)

/**
 * The quantity picks the plural form, and args fill the format placeholders, so the quantity
 * usually has to be passed again as an argument to show up in the text.
 */
fun <T> Context.quantityString(
    @StringRes stringRes: Int,
    quantity: Int,
    vararg args: T
): String = this.resources.getQuantityString(stringRes, quantity, *args)

fun Context.quantityString(@StringRes stringRes: Int, quantity: Int): String =
    this.resources.getQuantityString(stringRes, quantity)

@JvmName("quantityStringOf")
fun quantityString(context: Context, @StringRes stringRes: Int, quantity: Int, vararg args: Any?): String =
    context.resources.getQuantityString(stringRes, quantity, *args)

/**
 * The view is looked up on first access, not when the delegate is created, so root must be
 * inflated by then; the first result is then cached.
 */
fun <T : View> AndroidView<*>.bind(@IdRes id: Int) = lazy { this.root.findViewById<T>(id) }

@JvmName("bindOf")
fun <T : View> bind(view: AndroidView<*>, @IdRes id: Int) = view.bind<T>(id)

fun AndroidView<*>.color(@ColorRes colorRes: Int): Int = this.context.color(colorRes)

fun ScreenViewHolder<*, *>.color(@ColorRes colorRes: Int): Int =
    this.itemView.context.color(colorRes)

fun ScreenViewHolder<*, *>.drawable(@DrawableRes drawableRes: Int): Drawable? =
    ContextCompat.getDrawable(this.itemView.context, drawableRes)

fun ScreenViewHolder<*, *>.string(@StringRes stringRes: Int): String =
    this.itemView.context.string(stringRes)

fun <T> ScreenViewHolder<*, *>.string(
    @StringRes stringRes: Int,
    vararg args: T
): String =
    this.itemView.context.string(stringRes, *args)

fun <T> ScreenViewHolder<*, *>.quantityString(
    @StringRes stringRes: Int,
    quantity: Int,
    vararg args: T
): String =
    this.itemView.context.quantityString(stringRes, quantity, *args)

/**
 * getDimensionPixelSize rounds to a whole pixel and gives at least 1 for any non-zero dimension.
 */
fun ScreenViewHolder<*, *>.dimen(@DimenRes dimenRes: Int): Int =
    this.itemView.context.resources.getDimensionPixelSize(dimenRes)

/**
 * Null and false both map to 0.
 */
fun Boolean?.toInt(): Int = if (this == true) 1 else 0

/**
 * Only exactly 1 is true; null, 0, 2 and negatives are all false.
 */
fun Int?.toBoolean(): Boolean = this?.let { it == 1 } ?: false
/**
 * Only exactly 1.0 is true, so 0.999 or 2.0 give false.
 */
fun Double?.toBoolean(): Boolean = this?.let { it == 1.0 } ?: false

/**
 * The platform's flags as text: "1" (settings, custom test settings) or "true" in any case (link
 * queries) is true; null and anything else is false.
 */
fun String?.toBoolean(): Boolean = this == "1" || this.equals("true", ignoreCase = true)

/**
 * Tablets keep the snackbar centred at the bottom; other devices pin it to the bottom start. Both
 * get 8 dp of space below.
 */
fun View.snackBar(message: String, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
    // R.bool.is_tablet is read from resources, so the choice follows the current resource
    // qualifiers.
    val gravity =
        if (context.resources.getBoolean(R.bool.is_tablet)) Gravity.BOTTOM else Gravity.START or Gravity.BOTTOM
    return snackBar(message, length = duration, gravity = gravity, bottomSpace = context.dp(8))
}

/**
 * The Snackbar is created with empty text, and its own content is hidden behind a transparent
 * background while the custom_snackbar layout is added on top. onClose receives whether the action
 * button ran before the dismissal.
 */
fun View.snackBar(
    message: String? = null,
    action: SnackBarAction? = null,
    length: Int = Snackbar.LENGTH_LONG,
    gravity: Int = Gravity.BOTTOM,
    bottomSpace: Int = this.context.dp(8),
    onClose: (byAction: Boolean) -> Unit = {}
): Snackbar {
    // The cast requires the view's context to be an Activity; any other context throws
    // ClassCastException here.
    val contentView =
        (this.context as Activity).findViewById<View>(android.R.id.content)
    // Anchors the snackbar to the activity content view, falling back to this view if the content
    // view is not found.
    val snackbarWrapper = contentView ?: this
    val snackbar = Snackbar.make(snackbarWrapper, "", length)
    snackbar.addCallback(object : Snackbar.Callback() {
        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
            // Dismissal for any reason (timeout, swipe, action) reports action.executed, so
            // onClose(false) means the action never ran.
            onClose.invoke(action?.executed ?: false)
        }
    })
    // Snackbar.view is cast to SnackbarLayout so the custom layout can be added to it directly.
    val layout = snackbar.view as Snackbar.SnackbarLayout
    layout.setBackgroundResource(android.R.color.transparent)
    var params = layout.getLayoutParams()
    // Gravity is applied only when the layout params are FrameLayout ones; other parent types keep
    // their default placement.
    when (params) {
        is FrameLayout.LayoutParams -> params.gravity =
            gravity
    }
    layout.setLayoutParams(params)
    val popLayout = View.inflate(this.context, R.layout.custom_snackbar, null)
    val mainText = popLayout.findViewById<TextView>(R.id.snack_text)
    mainText.text = message
    // The bottom padding sits on the inflated layout, lifting the visible content above the screen
    // edge by bottomSpace pixels.
    popLayout.setPadding(0, 0, 0, bottomSpace)
    val snackButtonTextView = popLayout.findViewById<TextView>(R.id.snack_text_view_button)
    when (action) {
        // Without an action the button is removed from layout altogether, not just hidden.
        null -> snackButtonTextView.visibility = View.GONE
        else -> {
            snackButtonTextView.text = action.name
            snackButtonTextView.setOnClickListener {
                // The executed flag makes repeated taps run the action once; setting it before
                // invoking also covers taps that arrive while the action runs.
                if (!action.executed) {
                    action.executed = true
                    action.action.invoke()
                    // Dismissing after the action triggers onDismissed, which then reports true to
                    // onClose.
                    snackbar.dismiss()
                }
            }
        }
    }
    // The custom view has to be added before show() so it is part of the first display.
    layout.addView(popLayout)
    snackbar.show()
    return snackbar
}

fun TextView.setTint(colorList: ColorStateList?) {
    // A null list leaves the text and drawables unchanged.
    colorList?.let {
        // Picks the colour for the view's current drawable state and falls back to black when the
        // list has no match.
        setTint(it.getColorForState(drawableState, Color.BLACK))
    }
}

/**
 * Tints every compound drawable and the text with one colour; missing drawable slots stay null.
 */
fun TextView.setTint(@ColorInt color: Int) {
    val drawables = compoundDrawables
    for (i in drawables.indices) {
        drawables[i]?.let {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views sharing the same drawable resource.
            drawables[i] = DrawableCompat.wrap(it.mutate()).apply {
                DrawableCompat.setTint(this, color)
            }
        }
    }
    // setCompoundDrawables keeps each drawable's current bounds instead of resetting them to
    // intrinsic sizes.
    setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    setTextColor(color)
}

fun Dialog.getRoot(): ViewGroup {
    // Throws if the content view is absent or not a ViewGroup; a dialog without content set cannot
    // use this.
    return findViewById<View>(android.R.id.content) as ViewGroup
}

/**
 * Does nothing when the dialog has no window yet.
 */
fun Dialog.fullscreen() {
    window?.apply {
        val layoutParams = WindowManager.LayoutParams().apply {
            // Copying the current attributes first keeps flags, gravity and animations; only the
            // size is overridden.
            copyFrom(attributes)
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        attributes = layoutParams
        // The transparent window background removes the default inset frame so content can reach
        // the edges.
        setBackgroundDrawableResource(android.R.color.transparent)
    }
}

/**
 * The instance is resolved from the assembly on first access of the delegate, not at declaration,
 * so property initialisers can use it before the application graph is ready.
 */
inline fun <reified T : Any> lazyInject() = lazy {
    BaseApp.getApplication().assembly.getInstance(T::class.java)
}

/**
 * Same as lazyInject but resolves the binding registered under the given qualifier annotation.
 */
inline fun <reified T : Any> lazyInject(annotation: Class<out Annotation>) = lazy {
    BaseApp.getApplication().assembly.getNamedInstance(T::class.java, annotation)
}

/**
 * Resolves immediately, so the assembly must already be available at the call site.
 */
inline fun <reified T : Any> inject() =
    BaseApp.getApplication().assembly.getInstance(T::class.java)

inline fun <reified T : Any> inject(annotation: Class<out Annotation>) =
    BaseApp.getApplication().assembly.getNamedInstance(T::class.java, annotation)

/**
 * Whitespace-only strings count as non-empty here, and the callback receives the string untrimmed;
 * compare takeNotEmpty below.
 */
fun String?.ifNotEmpty(callback: (String) -> Unit) {
    if ((this ?: "").isNotEmpty()) {
        callback.invoke(this!!)
    }
}

fun String?.takeNotEmpty(): String? {
    // Trims before testing, so "  " and null both give null, while " a " gives "a".
    return this?.trim()?.takeIf { it.isNotEmpty() }
}

fun ApiFile?.ifNotEmpty(callback: (ApiFile) -> Unit) {
    // Emptiness is decided by ApiFile.isEmpty(); a null file is skipped as well.
    if (this != null && !this.isEmpty()) {
        callback.invoke(this)
    }
}

fun <T> T?.ifNull(callback: () -> Unit) {
    if (this == null) {
        callback.invoke()
    }
}

/**
 * Fixed mode with fill gravity stretches the tabs evenly across the full width of the bar.
 */
fun TabLayout.modeFill() {
    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
    tabMode = TabLayout.MODE_FIXED
    tabGravity = TabLayout.GRAVITY_FILL
    var i = 0
    // i goes from 1 to tabCount + 1, reading tabs at i - 1; tabs without a custom view, or without
    // layout params, are skipped through the safe calls.
    while (i++ <= tabCount) {
        getTabAt(i - 1)?.customView?.layoutParams?.width = LinearLayout.LayoutParams.WRAP_CONTENT
    }
}

/**
 * The bar wraps its content and scrolls when needed, so a few tabs stay grouped in its parent
 * instead of stretching.
 */
fun TabLayout.modeCenter() {
    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
    tabMode = TabLayout.MODE_SCROLLABLE
    tabGravity = TabLayout.GRAVITY_FILL
    var i = 0
    while (i++ <= tabCount) {
        getTabAt(i - 1)?.customView?.layoutParams?.width = LinearLayout.LayoutParams.WRAP_CONTENT
    }
}

/**
 * Full-width scrollable bar whose tabs start at the leading edge.
 */
fun TabLayout.modeStart() {
    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
    tabMode = TabLayout.MODE_SCROLLABLE
    tabGravity = TabLayout.GRAVITY_START
    var i = 0
    while (i++ <= tabCount) {
        getTabAt(i - 1)?.customView?.layoutParams?.width = LinearLayout.LayoutParams.WRAP_CONTENT
    }
}

/**
 * The network state is read only after the source emits, not at subscription time. When
 * disconnected, the result fails with NetworkErrorException instead of passing the value on.
 */
fun <T> Single<T>.online(): Single<T> {
    // The provider is resolved once, when online() is called, and reused inside the lambda.
    val networkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    return this.flatMap {
        when (networkStateProvider.isConnected) {
            true -> this
            false -> throw NetworkErrorException()
        }
    }
}

/**
 * Null and "" fall back to value(), which runs only in that case; "  " is kept as is.
 */
fun String?.orDefault(value: () -> String): String? {
    return this.takeUnless { it.isNullOrEmpty() } ?: value()
}

/**
 * Only the first character changes: "élan" gives "Élan", "1abc" and "Abc" come back as they are,
 * and "" gives "".
 */
fun String.capitalize(): String {
    if (this.isEmpty()) return ""
    val first = this[0]
    return if (Character.isUpperCase(first)) {
        this
    } else {
        Character.toUpperCase(first) + this.substring(1)
    }
}

/**
 * Parses the HTML, links plain http(s) URLs found in the rendered text, and then strips leading
 * and trailing newlines. Because the spans are set before the deletions, SpannableStringBuilder
 * shifts them to stay on the same characters.
 */
fun String.toHtml(): Spannable {
    // List tags are rewritten before parsing so that CustomTagHandler can render them.
    val text = CustomTagHandler.customizeListTags(this)
    // Compact mode keeps block elements separated by single newlines; the result is cast to
    // SpannableStringBuilder so spans can be added and text deleted in place.
    val spanString =
        HtmlCompat.fromHtml(
            text,
            HtmlCompat.FROM_HTML_MODE_COMPACT, null,
            CustomTagHandler()
        ) as SpannableStringBuilder
    // A plain copy is used only to count the newlines, so the span builder is changed just once at
    // the end.
    var spanStringAsString = spanString.toString()

    //valid URL regex
    val pattern = Regex("(http[s]?://)([-a-zA-Z0-9@:%_\\[\\]+.~#?&/=]*)")

    //add urlSpans
    pattern.findAll(spanString).forEach {
        spanString.setSpan(
            URLSpan(it.value),
            it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    //delete '\n' at the start and at the end
    var deleteFromStart = 0
    var deleteFromEnd = 0

    // Counting example: "\n\nHi\n" gives deleteFromStart 2, then deleteFromEnd 1, leaving "Hi".
    while (spanStringAsString.isNotEmpty() && spanStringAsString.startsWith("\n")) {
        spanStringAsString = spanStringAsString.substring(1)
        deleteFromStart++
    }
    // A text made only of newlines is fully consumed by the first loop, so this loop adds nothing
    // and everything is deleted from the start.
    while (spanStringAsString.isNotEmpty() && spanStringAsString.endsWith("\n")) {
        spanStringAsString = spanStringAsString.substring(0, spanStringAsString.length - 1)
        deleteFromEnd++
    }

    // The end offset is computed after the first delete, so it uses the already shortened length.
    return spanString.delete(0, deleteFromStart).delete(
        spanString.length - deleteFromEnd, spanString.length
    )
}


/**
 * Returns true only when the text had more lines than maxLines and now ends with "...". lineCount
 * is 0 before layout, so an unmeasured view returns false without changes.
 */
fun TextView.ellipsize(): Boolean {
    if (lineCount > 1) {
        try {
            val allowedLines = maxLines
            val tvLayout = layout
            val lastLineEnd: Int
            // Nothing is trimmed when the text already fits within maxLines.
            if (tvLayout.lineCount > allowedLines) {
                // Offset just after the last line that is allowed to show.
                lastLineEnd = tvLayout.getLineEnd(allowedLines - 1)
                    // Drops the last character of that line so there is room for the appended
                    // "...".
                    setText(
                        text.subSequence(
                            0,
                            lastLineEnd - 1
                        ), TextView.BufferType.SPANNABLE
                    )
                    append("...")
                //check if ellipsized
                if (text.subSequence(0,layout.getLineEnd(maxLines - 1)).toString()
                        .subSequence(
                            layout.getLineEnd(maxLines - 1) - 3,
                            layout.getLineEnd(maxLines - 1)
                        )
                        .toString() != "..."
                ) {
                    // If "..." was pushed onto a new line, two more characters are dropped from
                    // the original cut and "..." is appended again.
                    setText(
                        text.subSequence(
                            0,
                            lastLineEnd - 3
                        ), TextView.BufferType.SPANNABLE
                    )
                    append("...")
                }
                //check if ellipsized on screen
                return text.subSequence(length() - 3, length())
                    .toString() == "..."
            }
        } catch (th: Throwable) {
            // Any failure, such as a null layout or a bad offset, is only printed, and the method
            // then returns false.
            th.printStackTrace()
        }
    }
    return false
}

fun String.removeMarkDownLinks(): String {
    return Regex("\\[.*\\]\\((.*)\\)").replace(this) { it.groupValues[1] }
}

@JvmName("removeMarkDownLinksOf")
fun removeMarkDownLinks(text: String): String = text.removeMarkDownLinks()

/**
 * Плоский текст: разметка заменяется пробелами
 */
fun String.toSimpleMarkDown(): String {
    // The formatter comes from the assembly, so the application must be set up before this runs.
    val f = BaseApp.getApplication().assembly.getInstance(MarkdownFormatter::class.java)
    val s = f.format(this)
    return Regex("/<[^>]*>?/gm]|[#]|\\*").replace(s, " ")
}

/**
 * Shows the plain markdown text and then trims it to maxLines, returning the ellipsize result.
 */
fun TextView.toSimpleMarkDown(markdownText: String): Boolean {
    this.text = markdownText.toSimpleMarkDown()
    return ellipsize()
}

/**
 * The formatter renders the markdown into the view first; the deep link handler then processes the
 * rendered text. Ellipsizing runs last so it measures the final text.
 */
fun TextView.toMarkDown(markdownText: String, linkListener: (() -> Unit)? = null): Boolean {
    val f = BaseApp.getApplication().assembly.getInstance(MarkdownFormatter::class.java)
    val dh = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)
    f.withTextView(this, markdownText)
    dh.handle(this, text, linkListener)
    return ellipsize()
}

/**
 * Bare URLs are wrapped as markdown links so the formatter and the deep link handler treat them
 * like written links.
 */
fun TextView.toMarkDownWithLinks(markdownText: String, linkListener: (() -> Unit)? = null): Boolean {
    // bare links are wrapped into markdown links
    var result = Regex("""(\[.*\]\(){0,}(http[s]?:\/\/[\w\S]+)""").replace(markdownText) {
        if (it.groupValues[1].isEmpty()) "[${it.groupValues[2]}](${it.groupValues[2]})" else it.groupValues[0]
    }
    return toMarkDown(result, linkListener)
}

/**
 * Splits on "&" and drops empty pieces, so "a=1&&b=2" gives two entries.
 */
fun String.splitQueryArguments(needDecode: Boolean = false): Map<String, String> =
    split("&").filter { it.isNotEmpty() }.map {
        // The limit of 2 keeps later '=' signs inside the value, so "a=b=c" gives a to "b=c". An
        // empty string gives no pair; a pair without '=' takes an empty value. With duplicate keys,
        // toMap keeps the last one.
        it.split("=", limit = 2).let {
            when (needDecode) {
                // URLDecoder turns "+" into a space and %XX escapes into characters; a malformed
                // escape throws IllegalArgumentException.
                true -> URLDecoder.decode(it[0], "utf-8") to URLDecoder.decode(it.getOrElse(1) { "" }, "utf-8")
                else -> it[0] to it.getOrElse(1) { "" }
            }
        }
    }.toMap()

/**
 * Wraps the text in an anchor whose href is the literal "*".
 */
fun String.makeLinkString(): String = "<a href='*'>$this</a>"

/**
 * Goes through toHtml, so the result carries the anchor's URLSpan.
 */
fun String.makeLink(): Spannable {
    return this.makeLinkString().toHtml()
}

fun String.makeLink(link: String): Spannable {
    // The link is placed in a single-quoted attribute without escaping.
    return ("<a href='$link'>$this</a>").toHtml()
}

/**
 * Sets alpha on the given colour and spans it over the whole text: value 0.5 gives alpha 127, 1f
 * gives 255. The span mutates and returns this same Spannable.
 */
fun Spannable.alpha(value: Float, @ColorInt color: Int): Spannable {
    val newColor = ColorUtils.setAlphaComponent(color, (255f * value).toInt())
    setSpan(ForegroundColorSpan(newColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * Only FAILED and PASSED have their own results; every other status becomes ASSIGNED.
 */
fun MaterialStatus.toStatusMaterial() = when (this) {
    MaterialStatus.FAILED -> StatusMaterial.FAILURE
    MaterialStatus.PASSED -> StatusMaterial.SUCCESS
    else -> StatusMaterial.ASSIGNED
}

/**
 * Sums in Long, so the running total wraps around silently on overflow, as Long arithmetic does.
 */
inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

/**
 * Adds the component when absent and removes it when present, so two calls in a row restore the
 * original content.
 */
fun ComponentData.toggle(component: Any) {
    if (component in this) {
        this -= component
    } else {
        this += component
    }
}

fun View.setThrottleFirstClickListener(function: (View) -> Unit) {
    // The throttling listener may hand over a null view; such clicks are ignored.
    setOnClickListener(ThrottleFirstClickListener { view -> view?.let(function) })
}

fun EditText.readOnly() {
    // TYPE_NULL keeps the soft keyboard from opening for text entry.
    inputType = InputType.TYPE_NULL
    isFocusable = false
    // With focus and long click disabled, the field can be neither edited nor given the text
    // selection menu.
    isLongClickable = false
}

/**
 * Сопоставление двух списков по условию.<br/>
 * Каждому элементу исходного списка ставится в пару первый подходящий по условию элемент items (или null).<br/>
 * Элементы items, не подошедшие ни одному элементу, добавляются в конец парами с null слева.<br/>
 * <br/>
 * Пример:<br/>
 * items.matched(itemsDto, { item, itemDto -> item.id == itemDto.id })
 */
fun <T, R> List<T>?.matched(
    items: List<R>?, condition: (T, R) -> Boolean = { a, b -> a == b }
): List<Pair<T?, R?>> {
    // Items that match any source element are removed from the leftovers, even when they are not
    // the first match; with items [2, 2] and source [2], the second 2 appears in neither part.
    val left = items?.toMutableList() ?: mutableListOf()
    this?.forEach {
        left.removeAll { item -> condition(it, item) }
    }
    // Example: source [1, 2] and items [2, 3] give (1, null), (2, 2), then (null, 3) from the
    // leftovers. A null source gives only the leftover pairs; null items give pairs with null on
    // the right.
    val sourcePairs: List<Pair<T?, R?>> = this?.map {
        it to items?.firstOrNull { callItem -> condition(it, callItem) }
    } ?: listOf()

    return sourcePairs + left.map { null to it }
}

/**
 * Truncates the scaled value to an Int, like Context.dp(Int).
 */
fun View.dp(value: Float) = (value * context.resources.displayMetrics.density).toInt()

/**
 * Turns an empty ApiFile into null so callers can chain safe calls.
 */
fun ApiFile.takeNotEmpty() = if (ApiFile.isEmpty(this)) null else this

/**
 * Starts one view height below and slides into place; if the view has not been laid out yet its
 * height is 0 and nothing moves.
 */
fun View.slideUp(duration: Int = 700) {
    this.visibility = View.VISIBLE
    val animate = TranslateAnimation(0f, 0f, this.height.toFloat(), 0f)
    animate.duration = duration.toLong()
    // fillAfter keeps the final translation once the animation ends.
    animate.fillAfter = true
    this.startAnimation(animate)
}

/**
 * The view stays VISIBLE while it moves down by its height; fillAfter leaves it drawn there, and
 * its layout position does not change.
 */
fun View.slideDown(duration: Int = 700) {
    this.visibility = View.VISIBLE
    val animate = TranslateAnimation(0f, 0f, 0f, this.height.toFloat())
    animate.duration = duration.toLong()
    animate.fillAfter = true
    this.startAnimation(animate)
}

val File.isSupportFormats: Boolean
    get() {
        // A file is supported when its lowercased extension is in any of the five LimitConstant
        // lists; a file without an extension compares an empty string.
        return (LimitConstant.supportedExtensionImage.contains(extension.lowercase(Locale.getDefault()))
                || LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension.lowercase(Locale.getDefault()))
                || LimitConstant.supportedExtensionVideo.contains(extension.lowercase(Locale.getDefault()))
                || LimitConstant.supportedExtensionAudio.contains(extension.lowercase(Locale.getDefault()))
                || LimitConstant.supportedExtensionDocument.contains(extension.lowercase(Locale.getDefault())))

    }
val File.isSupportFile: Boolean
    get() {
        // Video, audio and documents only; image extensions are not accepted here.
        return (LimitConstant.supportedExtensionVideo.contains(extension.lowercase(Locale.getDefault()))
                || LimitConstant.supportedExtensionAudio.contains(extension.lowercase(Locale.getDefault()))
                || LimitConstant.supportedExtensionDocument.contains(extension.lowercase(Locale.getDefault())))

    }

val File.isSupportImage: Boolean
    get() {
        // Either of the two image lists counts.
        return LimitConstant.supportedExtensionImage.contains(extension.lowercase(Locale.getDefault())
        ) || LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension.lowercase(Locale.getDefault()))
    }

val File.isJpgJpegPngFile: Boolean
    get() {
        return LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension.lowercase(Locale.getDefault()))
    }

/**
 * The receiver is an extension, not a path; it is lowercased before lookup, so "PNG" and "png"
 * behave the same.
 */
val String.isImage: Boolean
    get() {
        return LimitConstant.supportedExtensionImage.contains(lowercase(Locale.getDefault())) || LimitConstant.supportedExtensionImageJpgJpegPng.contains(lowercase(Locale.getDefault()))
    }

/**
 * Only the jpg, jpeg and png list counts for opening.
 */
val String.isCanOpenImage: Boolean
    get() {
        return LimitConstant.supportedExtensionImageJpgJpegPng.contains(lowercase(Locale.getDefault()))
    }

val String.isPdf: Boolean
    get() {
        // Extracts the extension with FileUtils and compares it with "pdf" exactly as returned.
        return FileUtils.getExtension(this) == "pdf"
    }

val String.isImageFile: Boolean
    get() {
        // Takes a full name or path; the extension from FileUtils is looked up without
        // lowercasing, unlike isImage.
        return LimitConstant.supportedExtensionImageJpgJpegPng.contains(FileUtils.getExtension(this))
    }

/**
 * jpg, jpeg and png files may be up to 16,777,216 bytes (16 × 1024 × 1024); all others up to
 * 104,857,600 bytes (100 × 1024 × 1024). A length equal to the limit still counts as available.
 */
val File.isAvailableSize: Boolean
    get() = when {
        LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension.lowercase(Locale.getDefault())) ->
            if (length() <= 16777216L) {
                true
            } else {
                false
            }
        else ->
            if (length() <= 104857600L) {
                true
            } else {
                false
            }

    }

fun Float.getFormattedString(): String {
    // Formats with the default locale and then replaces commas, so 3.14159f gives "3.14" even in
    // locales that use a comma separator.
    return String.format("%.2f", this).replace(",", ".")
}

/**
 * Only strings containing "." are trimmed: "1.500" gives "1.5", "2.00" gives "2", while "100"
 * stays "100".
 */
fun String.trimTrailingZero(): String {
    if (this.isNotEmpty() && this.indexOf(".") >= 0) {
        // The second replace removes a dot left dangling once all the decimals were zeros.
        return this.replace(Regex("0*$"), "").replace(Regex("\\.$"), "")
    }
    return this
}
/**
 * Works only after the dialog is shown, when alertTitle exists; before that the lookup returns
 * null and nothing changes.
 */
fun AlertDialog.enableMultilineTitle() =  apply{
    findViewById<TextView>(R.id.alertTitle)?.apply{
        isSingleLine = false
    }
}
fun AlertDialog.Builder.show(): AlertDialog{
    // Inside the body, show() resolves to the builder's member function, since members take
    // precedence over extensions.
    return show()
}

/**
 * Builds a tinted drawable from a resource, using the view's context.
 */
fun AndroidView<*>.tint(@DrawableRes res: Int, @ColorRes color: Int): Drawable? {
    return TintUtils.setDrawableTint(this.context, res, color)
}
fun Drawable.tint(context: Context, @ColorRes color: Int): Drawable? {
    return TintUtils.setDrawableTint(context, this, color)
}
/**
 * Falls back to a new default ConfigurationModule when the screen's module is not an ElberexModule
 * or returns no configuration, so callers never receive null.
 */
val Interactor.moduleConfiguration: ConfigurationModule
    get() = (this.screen.module as? ElberexModule)?.getConfiguration() ?: ConfigurationModule()
val Presenter<*,*,*,*>.moduleConfiguration: ConfigurationModule
    get() = (this.screen.module as? ElberexModule)?.getConfiguration() ?: ConfigurationModule()

@JvmName("interactorModuleConfiguration")
fun Interactor.getModuleConfiguration(): ConfigurationModule = moduleConfiguration

@JvmName("presenterModuleConfiguration")
fun Presenter<*,*,*,*>.getModuleConfiguration(): ConfigurationModule = moduleConfiguration

@JvmName("moduleConfigurationOf")
fun getModuleConfiguration(interactor: Interactor): ConfigurationModule = interactor.moduleConfiguration

/**
 * Converts the support module's defaultSettings into T by writing it to JSON and reading it back
 * with the parser's Gson. Returns null when there is no support module for the type or it has no
 * default settings.
 */
inline fun <reified T: Any> Interactor.getSettingsByType(type: String) : T? {

    val cm = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    val sm = cm.getSupportModuleConfiguration(type)

    val settings = sm?.defaultSettings ?: return null

    val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)

    // Round-tripping through JSON turns a generic structure, such as maps from parsing, into the
    // typed class T.
    return parser.gson.fromJson(parser.gson.toJson(settings), T::class.java)
}

/**
 * Same lookup and conversion as the Interactor variant, for presenters.
 */
inline fun <reified T: Any> Presenter<*,*,*,*>.getSettingsByType(type: String) : T? {

    val cm = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    val sm = cm.getSupportModuleConfiguration(type)

    val settings = sm?.defaultSettings ?: return null

    val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)

    return parser.gson.fromJson(parser.gson.toJson(settings), T::class.java)
}

/**
 * Converts this module's defaultSettings into T with the same JSON round-trip, without a null
 * check before conversion.
 */
inline fun <reified T: Any> ConfigurationModule.getSettings() : T {
    val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)

    val settings = this.defaultSettings

    return parser.gson.fromJson(parser.gson.toJson(settings), T::class.java)
}

/**
 * Both the store lookup and the module id are resolved on first access, so the screen's module
 * must be in place by then.
 */
inline fun <reified T: CompoundRepository<*>> Interactor.getRepository() : Lazy<T> {
    return lazy {
        val store = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)

        // With reified T this cast is checked, so a repository of another type throws
        // ClassCastException on first access.
        store.getRepository(moduleConfiguration.id) as T
    }
}

fun AndroidView<*>.getModuleTitle(): String? {
    // Null when the module is not an ElberexModule or has no description.
    return (this.screen.module as? ElberexModule)?.getDescription()?.title
}

/**
 * Accepts only values in Int range: "-12" is true, "1.5" and "99999999999" are false.
 */
fun String.isNumber(): Boolean = this.toIntOrNull() != null

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * These null-tolerant variants are no-ops for a null view.
 */
fun visible(view: View?) = view?.visible()

fun gone(view: View?) = view?.gone()

fun invisible(view: View?) = view?.invisible()

fun View.showKeyboard() {
    // The view must hold focus for the input method to accept it; SHOW_IMPLICIT asks for the
    // keyboard without forcing it.
    requestFocus()
    (context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
        this,
        InputMethodManager.SHOW_IMPLICIT
    )
}

fun AndroidView<*>.getColor(colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/**
 * A null text clears the view; otherwise the text is parsed as HTML and passed to the deep link
 * handler, which receives the optional link listener.
 */
fun TextView.setDeeplinkText(text: String?, linkListener: (() -> Unit)? = null) {
    if (text == null) {
        this.text = null
    } else {
        val deepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

        deepLinkHandler.handle(this, text.toHtml(), linkListener)
    }
}

/**
 * Keeps texts up to the limit unchanged; longer ones are cut to limit characters and formatted:
 * "abcdef" with limit 3 gives "abc...".
 */
fun String.toStringLimit(limit: Int, format: String = "%s..."): String {
    return if (this.length <= limit) {
        this
    } else {
        when {
            format.contains("%s") -> {
                String.format(format, this.take(limit))
            }
            else -> {
                // A format without "%s" is appended as a suffix, so "…" gives "abc…".
                this.take(limit) + format
            }
        }
    }
}

fun Context.toDp(px: Int): Float {
    val metrics: DisplayMetrics = this.resources.displayMetrics
    // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged as a float, so 24 gives
    // 24f.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px.toFloat(), metrics)
}

/**
 * Replaces the first "<company_id>" path segment with the id, in place, and returns the same Url;
 * URLs without the placeholder are returned untouched.
 */
fun Url.convertTemplateUrlCompanyId(companyId: Int): Url {
    val target = "<company_id>"
    this.pathSegments.find { it == target }?.let {
        val index = this.pathSegments.indexOf(target)
        // The segment list is modified directly, so pathSegments must be mutable.
        this.pathSegments.set(index, companyId.toString())
    }
    return this
}

fun MaterialAlertDialogBuilder.showWithCustomizeButtons(@ColorRes positiveColor: Int? = null, @ColorRes negativeColor: Int? = null): AlertDialog {
    // The buttons exist only after show() builds the dialog, which is why colours are set
    // afterwards.
    val dialog = this.show()
    if (positiveColor != null) {
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(dialog.context, positiveColor))
    }
    if (negativeColor != null) {
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(dialog.context, negativeColor))
    }
    return dialog
}

/**
 * Available bytes on the volume that holds the app's external files directory: block size times
 * free blocks usable by the app.
 */
fun Context.getAvailableSpaceOnDevice(): Long {
    val appDir = this.getExternalFilesDir(null)
    return StatFs(appDir?.path).run {
        blockSizeLong * availableBlocksLong
    }
}

/**
 * Only two-letter country codes produce a flag; each letter is mapped to a code point offset by a
 * fixed constant and passed through EmojiCompat, which must already be initialised. Other codes
 * give "".
 */
val Locale.flag: CharSequence
    get() = if (country.length == 2)
        EmojiCompat.get().process(country.flatMap {
            Character.toChars(0x1f1a5 + it.code).toList()
        }.joinToString(""))
    else ""

infix fun Long.percentOf(other: Long): Float{
    // Float division: 25 percentOf 200 gives 12.5; with other equal to 0 the result is Infinity,
    // or NaN when this is 0 too.
    return (this.toFloat() / other) * 100F
}
