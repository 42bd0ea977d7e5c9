/*
 * Maps a material status and item count to a group title: SUCCESS gives the passed text, FAILURE
 * the failed text, and any other status the not-passed text, each given the count.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial

class MyTeamMaterialsStatusStringProvider(val stringProvider: MyTeamStringProvider) :
    MyTeamConverter.StatusStringProvider {

    override fun getStatusName(status: StatusMaterial, itemCount: Int): String = when (status) {
        StatusMaterial.SUCCESS -> stringProvider.getPassedString(itemCount)
        StatusMaterial.FAILURE -> stringProvider.getFailedString(itemCount)
        else -> stringProvider.getNotPassedString(itemCount)
    }
}
