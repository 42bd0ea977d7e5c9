/*
 * Shows the attestation pager, titled by the module title or an empty string, and switches pages
 * by screen class, tab name or index.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidView
import com.elberex.screens.Screen

/**
 * Главная атестации
 */
internal class AttestationHomeView : PagerAndroidView<AttestationHomePresenter>() {
    override fun getTitle(): String = getModuleTitle().orEmpty()
    // Change page for web link
    fun show(clazz: Class<out Screen<*, *, *, *, *>>) {
        this.pagerAdapter.select(clazz)
    }

    fun showPageByString(tab: String) {
        val screen = this.screen
        if (screen is AttestationHomeScreen) {
            // An unknown tab name falls back to the first page. Nothing happens if the owning
            // screen is not an AttestationHomeScreen.
            showPage(screen.tabStringToScreenIndex[tab] ?: AttestationHomeScreen.testPosition)
        }
    }

    fun showPage(tab: Int) {
        this.pagerView.currentItem = tab
    }
}
