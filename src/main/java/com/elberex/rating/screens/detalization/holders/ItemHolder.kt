/*
 * Binds one row of the rating detalization list from a MaterialsDto. It picks a secondary
 * placeholder icon from the item type, then shows either the real image or the stub. It also fills
 * in the title, score text and colour, completion date, new badge and dimming. Clicking the row
 * sends the bound data to the presenter's onMaterialClick. Both icon providers are fetched once
 * per holder, and refreshState sets the visibility of every image view on each call, so a recycled
 * row does not keep the previous item's layout.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialTypes
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.time.TimeHandler
import com.elberex.rating.R
import com.elberex.rating.screens.detalization.DetalizationPresenter
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ItemHolder(
    view: View,
    presenter: DetalizationPresenter,
    private val timeHandler: TimeHandler,
) : ScreenViewHolder<Any, DetalizationPresenter>(view, presenter) {
    private val imageView = view.findViewById<ElberexImageComponentView>(R.id.detalization_image_icon)
    private val imageStub = view.findViewById<ElberexImageComponentView>(R.id.image_stub)
    private val imageStubBg = view.findViewById<ElberexImageComponentView>(R.id.image_stub_bg)
    private val title = view.findViewById<TextView>(R.id.title)
    private val points = view.findViewById<TextView>(R.id.points)
    private val date = view.findViewById<TextView>(R.id.best_turn_date)
    private val isNewBadge = view.findViewById<ImageView>(R.id.is_new)
    private val content = view.findViewById<View>(R.id.content)

    /**
     * Both providers are looked up once, when the holder is built, through the application's
     * assembly, and reused for every item bound later.
     */
    private val materialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    private val contentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    init {
        itemView.setOnClickListener {
            // actualData comes from the base holder and is null until the first bind; once set, it
            // is cast to MaterialsDto, the only type refreshState accepts.
            if (actualData != null) {
                presenter.onMaterialClick(actualData as MaterialsDto)
            }
        }
    }

    override fun refreshState(actualData: Any) {
        val materialsDto = (actualData as MaterialsDto)
        // The type string chooses the placeholder icon; other type values leave the placeholder as
        // it is.
        when (materialsDto.type) {
            "interviews" -> {
                imageStub.setPlaceholder(
                    ContextCompat.getDrawable(
                        itemView.context,
                        contentIconProvider.getIconSecondary(type = "interviews")
                    )
                )
            }

            "tests" -> {
                // For tests, isChecking == 1 picks the "checking" icon instead of the "tests"
                // icon.
                imageStub.setPlaceholder(
                    if (materialsDto.isChecking == 1) {
                        ContextCompat.getDrawable(
                            itemView.context,
                            contentIconProvider.getIconSecondary(type = "checking")
                        )
                    } else {
                        ContextCompat.getDrawable(
                            itemView.context,
                            contentIconProvider.getIconSecondary(type = "tests")
                        )
                    }
                )
            }

            "material" -> {
                // An unsupported subtype gets a fixed drawable instead of an icon from
                // materialIconProvider.
                if (MaterialTypes.isNotSupported(materialsDto.getSubtype())) {
                    imageStub.setPlaceholder(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.ic_stub_unsupported_material_bg_secondary
                        )
                    )
                } else {
                    val iconRes = materialIconProvider.getIconSecondary(materialsDto.getSubtype())

                    imageStub.setPlaceholder(
                        ContextCompat.getDrawable(
                            itemView.context,
                            iconRes
                        )
                    )
                }
            }
        }

        imageStub.setImage(null)

        //заглушку показываем только там, где нет картинки
        val image = if (materialsDto.imageWide?.hasAnySize() == true) materialsDto.imageWide else materialsDto.image
        if (image?.hasAnySize() == true) {
            // INVISIBLE rather than GONE keeps the stub views' space in the layout while the
            // picture shows.
            imageStub.visibility = View.INVISIBLE
            imageStubBg.visibility = View.INVISIBLE
            imageView.visibility = View.VISIBLE
        } else {
            imageStub.visibility = View.VISIBLE
            imageStubBg.visibility = View.VISIBLE
            imageView.visibility = View.INVISIBLE
        }

        // The image view is given the chosen image even when it has no size, so a recycled row
        // drops its old picture.
        imageView.setImage(image)

        title.text = materialsDto.name

        // The date is shown only when completeDate is positive; its text is set only in the fail
        // and success branches below.
        date.visibility = if (materialsDto.completeDate > 0) View.VISIBLE else View.GONE
        // The three states are exclusive: not started shows the maximum score that can be earned
        // in a medium-emphasis colour, fail shows the current score in red, and anything else
        // shows current over max in green.
        if (materialsDto.isNotStarted()) {
            points.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.mediumEmphasis
                )
            )
            points.text =
                itemView.context.resources.getQuantityString(
                    R.plurals.achievements_rating_can_get_text,
                    materialsDto.maxScores,
                    materialsDto.maxScores
                )
        } else if (materialsDto.isFail()) {
            points.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            points.text = itemView.context.resources.getQuantityString(
                R.plurals.common_point_number_text,
                materialsDto.currentScores,
                materialsDto.currentScores
            )
            date.text = timeHandler.getFormattedDate(materialsDto.completeDate)
        } else {
            points.setTextColor(ContextCompat.getColor(itemView.context, R.color.correct))
            // The plural form follows maxScores, while the format arguments are currentScores then
            // maxScores. For 3 of 10, the form for 10 is chosen.
            points.text =
                itemView.context.resources.getQuantityString(
                    R.plurals.common_point_number_fraction_column_text,
                    materialsDto.maxScores,
                    materialsDto.currentScores,
                    materialsDto.maxScores
                )
            date.text = timeHandler.getFormattedDate(materialsDto.completeDate)
        }

        // This runs after the state branches and overrides their text and colour, so an item under
        // check always shows the under-check message.
        if (materialsDto.isChecking == 1) {
            points.text = itemView.context.getString(com.elberex.core.R.string.common_test_results_under_check_text)
            points.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    com.elberex.core.R.color.disabled
                )
            )
        }

        // The badge depends on isChecked, which is separate from the isChecking flag used above.
        isNewBadge.visibility = if (materialsDto.isChecked == 1) View.VISIBLE else View.GONE

        // Unavailable items are drawn at half opacity; the row stays clickable.
        content.alpha = if (materialsDto.isAvailable().not()) 0.5f else 1f
    }
}
