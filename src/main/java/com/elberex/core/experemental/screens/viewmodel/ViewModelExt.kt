package com.elberex.core.experemental.screens.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.Screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Получение ViewModel экрана
 */
inline fun <reified T : ElberexViewModel> AndroidScreen.viewModels(): Lazy<T> = lazy {
    // Each delegate gets its own store, so the view model lives exactly as long as this screen and
    // is never shared with other screens.
    val viewModelStore = ViewModelStore()
    val factory = FeatherDiViewModelFactory()
    val viewModelProvider = ViewModelProvider(viewModelStore, factory)

    val viewModel = viewModelProvider.get(T::class.java)

    // Clearing the store on screen destroy calls onCleared on the view model; without it the view
    // model would outlive the screen.
    addLifecycleListener(object : Screen.LifecycleListener {
        override fun onDestroy() {
            super.onDestroy()
            viewModelStore.clear()
        }
    })
    return@lazy viewModel
}


/**
 * Мапа для хранения [CoroutineScope] с привязкой к жизненному циклу [AndroidScreen]
 *
 * В роли ключа будет [AndroidScreen.hashCode], а в роли значения корутиновый скоуп
 */
private val lifeCycleScopeStore: MutableMap<Int, CoroutineScope> by lazy { mutableMapOf() }

/**
 * Получение [CoroutineScope] с привязКой к жизненному циклу [AndroidScreen]
 */
val AndroidScreen.lifeCycleScope: CoroutineScope
    get() {
        // Scopes are keyed by hashCode, so two screens with equal hash codes would share one
        // scope.
        val key = hashCode()
        return lifeCycleScopeStore[key]
            ?: CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also {
                addLifecycleListener(object : Screen.LifecycleListener {
                    override fun onDestroy() {
                        super.onDestroy()
                        // Cancel and remove together so a later read after destroy builds a fresh
                        // scope instead of returning a cancelled one.
                        it.coroutineContext.cancel()
                        lifeCycleScopeStore.remove(key)
                    }
                })
                lifeCycleScopeStore[key] = it
            }
    }


/**
 * Устанавливает значение [MutableStateFlow] в соответсвии с [block]
 */
fun <T> MutableStateFlow<T>.edit(block: T.() -> T) {
    // Read and write are separate steps, not atomic; concurrent edits can lose an update.
    value = block(value)
}
