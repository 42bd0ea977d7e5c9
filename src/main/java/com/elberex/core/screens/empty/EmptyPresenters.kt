/*
 * Returns the shared emptyPresenter, typed as a plain Presenter, for callers needing that type.
 */
package com.elberex.core.screens.empty

import com.elberex.screens.types.base.presenter.Presenter

fun getEmptyPresenter(): Presenter<*, *, *, *> = emptyPresenter
