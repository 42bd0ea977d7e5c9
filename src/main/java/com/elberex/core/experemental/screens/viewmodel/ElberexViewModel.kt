package com.elberex.core.experemental.screens.viewmodel

import androidx.lifecycle.ViewModel

/**
 * ViewModel Экрана можно вытащить его через viewModels()
 */
open class ElberexViewModel : ViewModel() {

}
