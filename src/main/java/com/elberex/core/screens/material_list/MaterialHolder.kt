/*
 * Binds one material-list row to a MaterialListBean. refreshState stores the bean and first sets
 * selection, opacity and text colors from availability, checking state and status. It then fills
 * the attempts line and icon placeholder by result type, and finally sets the title, the new
 * badge, the image and the start date. Row clicks pass the last bound bean to the presenter, so
 * refreshState must run before the row can be clicked.
 */
package com.elberex.core.screens.material_list

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import io.noties.markwon.SpannableBuilder
import java.util.Locale

/**
 * showScores switches test rows between score-plus-attempts and attempts-only text; isForMyTeam is
 * the only thing that lets setMask dim a row.
 */
internal class MaterialHolder<PRESENTER : MaterialCommonListPresenter<*, *, *, *>> constructor(
  itemView: View,
  presenter: PRESENTER,
  private val showScores: Boolean,
  private val isForMyTeam: Boolean
) : ExpandableViewHolder<PRESENTER>(itemView, presenter) {

  private val icon: ElberexImageComponentView = itemView.findViewById(R.id.icon)
  private val title: TextView = itemView.findViewById(R.id.title)
  private val date: TextView = itemView.findViewById(R.id.date)
  private val newImage: AppCompatImageView = itemView.findViewById(R.id.is_new)
  private val attempts: TextView = itemView.findViewById(R.id.attempts)
  private val contentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
  private val formatter = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

  /**
   * Assigned on every bind and read by the click listener.
   */
  private lateinit var material: MaterialListBean

  init {
    itemView.setOnClickListener { presenter.onMaterialClick(material) }
  }

  /**
   * setMask only lowers opacity; full opacity comes back through the reset at the top of
   * refreshState.
   */
  private fun setMask() {
    if (this.isForMyTeam) {
      itemView.alpha = 0.4f
    }
  }

  override fun refreshState(actualData: Any) {
    material = (actualData as MaterialListBean)

    itemView.isSelected = presenter.isMaterialSelected(material)
    // Holders are reused, so opacity left over from an earlier masked item is cleared before any
    // branch may mask again.
    itemView.alpha = 1f
    // Иконка
    if (!material.isAvailable) {
      icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_lock_material_component))
      attempts.setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled))
      title.setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled))
    } else {
      if (material.isChecking) {
        icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_checking_material_component))
        attempts.setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled))
        title.setTextColor(ContextCompat.getColor(itemView.context, R.color.highEmphasis))
        setMask()
      } else {
        // Цвет попыток
        var color = -1
        when (material.status) {
          MaterialStatus.NOT_PASSED_YET -> {
            color = R.color.mediumEmphasis
            // Items that are not yet passed are dimmed, except learning programs.
            if (material.type !== ResultType.LearningPrograms) {
              setMask()
            }
          }
          MaterialStatus.FAILED -> color = R.color.wrong
          MaterialStatus.PASSED -> color = R.color.correct
        }
        title.setTextColor(ContextCompat.getColor(itemView.context, R.color.highEmphasis))
        attempts.setTextColor(ContextCompat.getColor(itemView.context, color))
      }
    }
    // Попытки + иконка
    when (material.type) {
      ResultType.Test -> {
        icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("tests")))
        // A test under check shows a fixed message instead of scores and attempts.
        if (material.isChecking) {
          attempts.setText(R.string.common_test_results_under_check_text)
        } else {
          if (showScores) {
            // The points plural is picked by maxScores and the attempts plural by turns. For
            // example, userScore 7, maxScores 10, currentTurn 1 and turns 3 give "7/10 " plus the
            // points word for 10, a comma, and the attempts text built from 1 and 3.
            attempts.text = String.format(
              Locale.getDefault(), "%d/%d %s, %s",
              material.userScore,
              material.maxScores,
              itemView.context.resources.getQuantityText(
                R.plurals.common_point_number_without_fraction_text,
                material.maxScores
              ),
              itemView.context.resources.getQuantityString(
                R.plurals.common_attempt_number_fraction_text,
                material.turns,
                material.currentTurn,
                material.turns
              )
            )
          } else {
            attempts.text = String.format(
              "%s",
              itemView.context.resources.getQuantityString(
                R.plurals.common_attempt_number_fraction_text,
                material.turns,
                material.currentTurn,
                material.turns
              )
            )
          }
        }
      }
      ResultType.Survey -> {
        // For surveys, turns holds the question count and also picks the plural form. A survey
        // stays dimmed until its status is PASSED.
        attempts.text = itemView.context.resources.getQuantityString(
          R.plurals.common_details_question_count,
          material.turns,
          material.turns
        )
        icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("interviews")))
        if (material.status != MaterialStatus.PASSED) {
          setMask()
        }
      }
      ResultType.Events -> {
        icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("events")))
        // For events, currentTurn carries an EventDto state code. A code that matches no branch
        // leaves the text empty.
        var state = ""
        when (material.currentTurn) {
          EventDto.NOT_REQUESTED -> state = itemView.context.getString(R.string.myteam_events_no_application_text)
          EventDto.REQUESTED -> state = itemView.context.getString(R.string.myteam_events_under_consideration_text)
          EventDto.CONFIRMED -> state = itemView.context.getString(R.string.myteam_events_approved_text)
          EventDto.WAITING_CONFIRMATION -> state = itemView.context.getString(R.string.myteam_events_waiting_for_attendance_confirmation_text)
          EventDto.PARTICIPATED -> state = itemView.context.getString(R.string.myteam_events_participated_text)
          EventDto.REJECTED -> state = itemView.context.getString(R.string.myteam_events_declined_text)
          EventDto.NOT_PARTICIPATED -> state = itemView.context.getString(R.string.myteam_events_missed_text)
        }
        attempts.text = state
      }
      ResultType.LearningPrograms -> {
        icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_material_component))
        // currentTurn is shown as a percentage. With no deadline title, 40 becomes "40%" in medium
        // emphasis. Otherwise the lowercased title is appended in its own color, giving "40%, "
        // followed by the title.
        if (material.deadlineTitleInfo?.first.isNullOrEmpty()) {
          val spannable = SpannableBuilder()
            .append("${material.currentTurn}%", ForegroundColorSpan(color(itemView.context, R.color.mediumEmphasis)))

          attempts.text = spannable.spannableStringBuilder()
        } else {
          val spannable = SpannableBuilder()
            .append("${material.currentTurn}%, ", ForegroundColorSpan(color(itemView.context, R.color.mediumEmphasis)))
          // If the deadline color is null, let yields null and the attempts text is cleared.
          attempts.text = material.deadlineTitleInfo?.second?.let { colorRes ->
            spannable.append(
              material.deadlineTitleInfo?.first.toString().lowercase(),
              ForegroundColorSpan(color(itemView.context, colorRes))
            )
          }?.spannableStringBuilder()
        }
      }
      else -> {
      }
    }
    // Название
    title.text = String.format("%s", material.name)
    // Изображение нового
    newImage.visibility = if (material.isNew || material.hasNewResults) View.VISIBLE else View.GONE
    // Иконка
    icon.setImage(material.image)
    // Время
    if (material.startDate > 0 && !material.isChecking) {
      date.text = formatter.getFormattedDate(material.startDate)
      date.visibility = View.VISIBLE
    } else {
      date.visibility = View.GONE
    }
  }
}
