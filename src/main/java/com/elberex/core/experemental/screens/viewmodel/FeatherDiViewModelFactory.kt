package com.elberex.core.experemental.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.elberex.core.app.BaseApp

/**
 * Creates a screen's view model through the app assembly, so the class asked for (often an
 * abstract one) is answered by whatever its feature's container provides.
 */
class FeatherDiViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BaseApp.getApplication().assembly.getInstance(modelClass)
}
