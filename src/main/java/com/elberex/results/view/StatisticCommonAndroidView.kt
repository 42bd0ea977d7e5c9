/*
 * Base Android view for statistic screens; each instance reads a Boolean tablet flag, bound under
 * the IsTablet name, from the application assembly when it is built.
 */
package com.elberex.results.view

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

internal abstract class StatisticCommonAndroidView<P : Presenter<*, *,*, *>?> : AndroidView<P>() {

    private val isTablet = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)

}
