/*
 * Stand-in for RxSearchView of rxbinding-appcompat-v7 (com.jakewharton.rxbinding2), which is
 * served but built on the old support library's SearchView. Same call for
 * androidx.appcompat.widget.SearchView: emits the current query on subscription, then each
 * query text change, using rxbinding's InitialValueObservable.
 */
package com.jakewharton.rxbinding2.support.v7.widget

import androidx.appcompat.widget.SearchView
import com.jakewharton.rxbinding2.InitialValueObservable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

object RxSearchView {

    @JvmStatic
    fun queryTextChanges(view: SearchView): InitialValueObservable<CharSequence> =
        object : InitialValueObservable<CharSequence>() {
            override fun getInitialValue(): CharSequence = view.query

            override fun subscribeListener(observer: Observer<in CharSequence>) {
                MainThreadDisposable.verifyMainThread()
                val listener = Listener(view, observer)
                observer.onSubscribe(listener)
                view.setOnQueryTextListener(listener)
            }
        }

    private class Listener(
        private val view: SearchView,
        private val observer: Observer<in CharSequence>
    ) : MainThreadDisposable(), SearchView.OnQueryTextListener {

        override fun onQueryTextChange(newText: String): Boolean {
            if (!isDisposed) observer.onNext(newText)
            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean = false

        override fun onDispose() = view.setOnQueryTextListener(null)
    }
}
