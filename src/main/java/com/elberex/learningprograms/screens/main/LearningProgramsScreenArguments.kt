package com.elberex.learningprograms.screens.main

import com.elberex.screens.ScreenArguments

/**
 * The catalogue screen takes no arguments of its own.
 */
class LearningProgramsScreenArguments : ScreenArguments
