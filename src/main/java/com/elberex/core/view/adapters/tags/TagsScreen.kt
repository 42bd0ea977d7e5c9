/*
 * Builds the tags screen by fetching a TagsPresenter, a TagsAndroidView and an Interactor from the
 * application assembly when the screen is constructed.
 */
package com.elberex.core.view.adapters.tags

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor

class TagsScreen: Screen<BaseRouter, TagsPresenter, TagsAndroidView, Interactor, TagsArguments>(
        BaseApp.getApplication().getAssembly().getInstance(TagsPresenter::class.java),
        BaseApp.getApplication().getAssembly().getInstance(TagsAndroidView::class.java),
        BaseApp.getApplication().getAssembly().getInstance(Interactor::class.java))
