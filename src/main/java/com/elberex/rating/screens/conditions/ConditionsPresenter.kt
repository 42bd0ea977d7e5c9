/*
 * On each showing, requests the conditions of the rating in the arguments and passes the text or a
 * failure to the view.
 */
package com.elberex.rating.screens.conditions

import com.elberex.core.di.annotations.MainThread
import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Loads the conditions of the rating in the arguments when shown.
 */
class ConditionsPresenter @Inject constructor(
    @param:MainThread private val mainThread: Scheduler
) : Presenter<RatingAndroidRouter, ConditionsAndroidView, ConditionsInteractor, ConditionsArguments>() {

    override fun showed() {
        super.showed()
        // Without arguments nothing is requested and the view stays empty.
        val ratingId = arguments?.ratingId ?: return
        // The request runs on the io scheduler and the result arrives on the main thread; each
        // showing starts a new request.
        addDisposable(interactor.getConditions(ratingId)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .subscribe { conditions, error ->
                if (error == null) view.showConditions(conditions) else view.showNetworkError()
            })
    }
}
