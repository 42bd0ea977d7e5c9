/*
 * Shows the password rules of one component as a vertical list inside a nested RecyclerView. The
 * adapter is created once at construction with the holder's presenter. Each refreshState only
 * replaces its items with the rules from PasswordRulesComponent, so data without that component,
 * or with null rules, leaves the previous items in place.
 */
package com.elberex.authorization.screens.verification

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PasswordRulesComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.view.password_rules.PasswordRulesAdapter

internal class PasswordRulesHolder(view: View) : ComponentHolder(view) {

    private val passwordRules: RecyclerView by lazy { view.findViewById<RecyclerView>(R.id.password_rules) }

    init {
        passwordRules.adapter = PasswordRulesAdapter(presenter)
        passwordRules.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(view.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        passwordRules.layoutManager = layoutManager
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent)?.rules?.let {
            (passwordRules.adapter as PasswordRulesAdapter<*>).items = it
        }
    }

}
