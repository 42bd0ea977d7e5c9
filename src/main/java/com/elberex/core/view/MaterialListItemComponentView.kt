/*
 * Binds material data to a compact list row inflated from material_list_item_view_ds, filling in
 * the title, an info line, a status marker, a badge container, a regular image and a wide image.
 * Child views are looked up lazily, so each findViewById runs once, on first access. Most of the
 * logic is in showStatus, which picks a single marker, and in showStatusStringWithCustomText,
 * which builds the info text.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.providers.StringProvider
import com.elberex.core.visible

class MaterialListItemComponentView : AbstractMaterialComponentView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Taken from the application's assembly when the view is created, and used only for the
     * required label in the info line.
     */
    private val stringProvider: StringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    override val viewLayoutId: Int
        get() = R.layout.material_list_item_view_ds

    private val title: TextView by lazy {
        findViewById(R.id.title)
    }

    private val info: TextView by lazy {
        findViewById(R.id.info)
    }

    private val isNew: View by lazy {
        findViewById(R.id.is_new)
    }

    private val statusContainer: LinearLayout by lazy {
        findViewById(R.id.status_container)
    }

    private val imageWide: ElberexImageComponentView by lazy {
        findViewById(R.id.image_wide)
    }

    private val image: ElberexImageComponentView by lazy {
        findViewById(R.id.image)
    }

    override fun setAlphaImage(alpha: Float) {
    }

    override fun setHeader(componentData: ComponentData) {
    }

    override fun setInfoView(visibility: Int, text: String, icon: Int?) {
    }

    override fun setAverageMarkView(visibility: Int, text: String, isScoreMarked: Boolean) {
    }

    override fun setStateProgressBar(visibility: Int, progress: Int, max: Int) {
    }

    override fun setIsFavorite(componentData: ComponentData) {

    }

    override fun showStatus(tags: List<StatusMaterial>, componentData: ComponentData) {
        isNew.visible()
        // Checks run in priority order and only the first match applies: NEW or an
        // IsCheckedComponent in the data wins, then IN_PROGRESS, SUCCESS and FAILURE. For example,
        // tags [SUCCESS, IN_PROGRESS] give the resume marker. The drawable branches change only
        // the background, and only the last branch hides the marker.
        if (tags.contains(StatusMaterial.NEW) || componentData.contains(IsCheckedComponent)) {
            isNew.setVisibility(View.VISIBLE)
        } else if (tags.contains(StatusMaterial.IN_PROGRESS)) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_resume_marker)
            isNew.setBackground(drawable)
        } else if (tags.contains(StatusMaterial.SUCCESS)) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_passed_marker)
            isNew.setBackground(drawable)
        } else if (tags.contains(StatusMaterial.FAILURE)) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_fail_marker)
            isNew.setBackground(drawable)
        } else {
            isNew.setVisibility(View.GONE)
        }
    }

    override fun setLikes(componentData: ComponentData) {

    }

    override fun showStatusBadgeWithCustomText(
        tag: StatusBadgeWithTextComponent, componentData: ComponentData
    ) {
    }

    override fun addBadgeToContainer(view: View, component: Any) {
    }

    override fun clearStatusContainer() {
        statusContainer.removeAllViews()
    }

    /**
     * Badges go into the same container that clearStatusContainer empties.
     */
    override val badgeContainer: ViewGroup
        get() = statusContainer

    override fun setPassageStatus(success: Boolean) {

    }

    /**
     * Visibility and text are applied independently, so the text is set even when the title is
     * hidden.
     */
    override fun setTitleView(visibility: Int, text: String) {
        title.setVisibility(visibility)
        title.setText(text)
    }

    override fun showStatusStringWithCustomText(
        tag: StatusStringWithTextComponent?, componentData: ComponentData
    ) {
        // The info line is shown even when both parts are missing, and then its text is empty.
        info.visibility = View.VISIBLE
        val data: MutableList<CharSequence> = ArrayList()
        tag?.text?.let {
            data.add(it)
        }

        // The flag is detected by looking up the IsNecessarilyComponent class key in the data map
        // and checking the type of the value.
        if (componentData.data[IsNecessarilyComponent::class.java] is IsNecessarilyComponent) {
            data.add(stringProvider.required)
        }

        // Parts are joined with a comma: tag text "Quiz" plus the required flag gives "Quiz, "
        // followed by the provider's required string.
        info.text = data.joinToString(", ")
        // With no tag or no colour, the current text colour is kept.
        tag?.color?.let {
            info.setTextColor(
                ContextCompat.getColor(context, it)
            )
        }
    }

    override fun hideWideImage() {
        imageWide.visibility = View.GONE
    }

    override fun setImage(picture: Image?) {
        this.image.setImage(picture)
    }

    override fun setPlaceholder(placeholder: Int) {
    }

    override fun setWideImage(wideImage: Image?) {
        // Setting a wide image always shows the wide view; hideWideImage hides it again.
        imageWide.setImage(wideImage)
        imageWide.visibility = View.VISIBLE
    }

    override fun setPlaceholderWide(placeholder: Int) {
    }

    override fun setImageStyle(style: ElberexImageComponentView.Style) {
        image.setStyle(style)
    }
}
