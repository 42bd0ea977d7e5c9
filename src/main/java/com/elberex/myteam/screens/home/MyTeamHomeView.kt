/*
 * Pager view titled with the module title, or an empty string if there is none.
 * setAnotherTeamTitle replaces it with a fixed team-section string.
 */
package com.elberex.myteam.screens.home

import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidView
import com.elberex.myteam.R

class MyTeamHomeView : PagerAndroidView<MyTeamHomePresenter>() {

    override fun getTitle(): String {
        return getModuleTitle().orEmpty()
    }

    fun setAnotherTeamTitle() {
        setTitle(root.context.getString(R.string.myteam_team_section_title_text))
    }

}
