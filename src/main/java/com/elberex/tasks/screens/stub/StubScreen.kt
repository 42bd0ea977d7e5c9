/*
 * Assembles the stub screen from its injected presenter, view and interactor, binding them to
 * TasksRouter and plain ScreenArguments through the Screen base class.
 */
package com.elberex.tasks.screens.stub

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class StubScreen @Inject constructor(presenter: StubPresenter,
                                     view: StubView,
                                     interactor: StubInteractor) :
    Screen<TasksRouter, StubPresenter, StubView, StubInteractor, ScreenArguments>(
        presenter, view, interactor)
