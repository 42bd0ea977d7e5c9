/*
 * Binds one password rule row. refreshState writes the rule text, then picks a text colour and a
 * tinted status icon from the rule's status. The two views are looked up lazily on first use and
 * then cached for the holder's lifetime.
 */
package com.elberex.core.view.password_rules

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.core.R
import com.elberex.core.utils.TintUtils
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class PasswordRuleHolder<P : Presenter<*, *, *, *>>(view: View, presenter: P) :
    ScreenViewHolder<PasswordRuleItem, P>(
        view,
        presenter
    ) {

    private val ruleText: TextView by lazy { itemView.findViewById(R.id.rule_text) }
    private val statusIndicator: ImageView by lazy { itemView.findViewById(R.id.status_indicator) }

    /**
     * Every branch sets both the text colour and the icon, so a recycled row never keeps the look
     * of the rule it showed before.
     */
    override fun refreshState(actualData: PasswordRuleItem) {
        ruleText.text = actualData.text
        when (actualData.status) {
            // Not yet checked: medium-emphasis text and a dot tinted with the disabled colour.
            RuleStatus.NONE -> {
                ruleText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.mediumEmphasis
                    )
                )
                statusIndicator.setImageDrawable(
                    TintUtils.setDrawableTint(
                        itemView.context,
                        R.drawable.ic_small_centered_dot,
                        R.color.disabled
                    )
                )
            }
            // Failed rule: the text and the dot share the wrong colour.
            RuleStatus.INVALID -> {
                ruleText.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
                statusIndicator.setImageDrawable(
                    TintUtils.setDrawableTint(
                        itemView.context,
                        R.drawable.ic_small_centered_dot,
                        R.color.wrong
                    )
                )
            }
            // Passed rule: the dot becomes a check icon tinted with the correct colour, and the
            // text uses high emphasis.
            RuleStatus.VALID -> {
                ruleText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.highEmphasis
                    )
                )
                statusIndicator.setImageDrawable(
                    TintUtils.setDrawableTint(
                        itemView.context,
                        R.drawable.ic_check,
                        R.color.correct
                    )
                )
            }
        }
    }
}
