/*
 * Supplies the competencies module's icon resource and its default title, read from string
 * resources through the given Context, to the ElberexModuleDescription base.
 */
package com.elberex.attestation.support_services

import android.content.Context

import com.elberex.attestation.R
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.string

class CompetenciesModuleDescription(id: Int) : ElberexModuleDescription(id) {

    override fun getDrawable(): Int = R.drawable.ic_drawer_tests
    override fun getDefaultTitle(context: Context): String = context.string(R.string.competencies_screen_title_text)
}
