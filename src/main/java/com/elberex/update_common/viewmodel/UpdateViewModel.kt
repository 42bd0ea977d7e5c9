/*
 * Declares what an update screen observes and triggers: shared flows for the link to open, the
 * update state and errors, plus actions to request data and start the update.
 */
package com.elberex.update_common.viewmodel

import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.update_common.data.UpdateState
import kotlinx.coroutines.flow.SharedFlow

abstract class UpdateViewModel() : ElberexViewModel() {

    abstract val openLink: SharedFlow<String?>
    abstract val updateState: SharedFlow<UpdateState>
    abstract val error: SharedFlow<Throwable?>

    abstract fun onUpdateClick()
    abstract fun request()
}
