/*
 * Feeds the title and items from TagsArguments into the view once it is created, and on a tag
 * click passes that tag to the caller's listener, then closes the screen.
 */
package com.elberex.core.view.adapters.tags

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor

class TagsPresenter: ListPresenter<BaseRouter, TagsAndroidView, Interactor, TagsArguments>(), OnComponentClickListener {

    override fun viewCreated() {
        super.viewCreated()
        view.setTitle(this@TagsPresenter.arguments.title)
        view.setItems(this@TagsPresenter.arguments.items)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Runs before back(), so the choice reaches the caller first.
        arguments.listener(item)
        back()
    }
}
