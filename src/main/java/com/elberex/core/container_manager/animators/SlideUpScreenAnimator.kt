package com.elberex.core.container_manager.animators

import com.elberex.core.container_manager.animations.SlideDownViewAnimation
import com.elberex.core.container_manager.animations.SlideUpViewAnimation

/**
 * A screen that rises from the bottom edge on entry and sinks back down on exit.
 */
class SlideUpScreenAnimator : InOutScreenAnimator(SlideUpViewAnimation(), SlideDownViewAnimation())
