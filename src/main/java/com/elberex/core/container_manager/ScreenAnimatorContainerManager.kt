/*
 * Runs a screen transition by handing each root view to a ScreenAnimator: the screen's own view
 * when it implements ScreenAnimator, otherwise the default one. One listener object is passed to
 * both animate calls. On start it places the views in the container, and on end it removes the
 * outgoing root and makes the incoming root visible. Forward-type keys use animateEnter and
 * animateOut, while back keys use animatePopOut and animatePopEnter.
 */
package com.elberex.core.container_manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.router.navigation.NavigationKey
import com.elberex.screens.Screen
import com.elberex.screens.container_manager.ContainerManager

class ScreenAnimatorContainerManager(private val defaultAnimator: ScreenAnimator) :
    ContainerManager {

    override fun applyViewChanges(
        key: NavigationKey,
        container: ViewGroup,
        addScreen: Screen<*, *, *, *, *>?,
        removeScreen: Screen<*, *, *, *, *>?
    ) {
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                when (key) {
                    NavigationKey.NewRoot,
                    NavigationKey.Replace,
                    NavigationKey.ReplaceOnContainer,
                    NavigationKey.Forward -> {
                        // The incoming root goes to index 0 and the outgoing one is appended, so
                        // the leaving screen is drawn above the new one during the transition.
                        addScreen?.view?.root?.let { child ->
                            container.addIfAbsent(child, 0)
                        }
                        removeScreen?.view?.root?.let { child ->
                            container.addIfAbsent(child)
                        }
                    }
                    NavigationKey.Back,
                    NavigationKey.BackToMark -> {
                        // Back reverses the stacking: the leaving root sits at the bottom and the
                        // returning root on top.
                        removeScreen?.view?.root?.let { child ->
                            container.addIfAbsent(child, 0)
                        }
                        addScreen?.view?.root?.let { child ->
                            container.addIfAbsent(child)
                        }
                    }
                }
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The outgoing root is removed only at the end, so it stays on screen while it
                // animates.
                removeScreen?.view?.root?.let { child ->
                    container.removeView(child)
                }
                // The incoming root ends visible whatever visibility the animator left it with.
                addScreen?.view?.root?.let { child ->
                    child.visibility = View.VISIBLE
                }
            }
        }
        // Forward-type keys and back keys call different animator methods, so one ScreenAnimator
        // can give separate push and pop effects.
        when (key) {
            NavigationKey.NewRoot,
            NavigationKey.Replace,
            NavigationKey.ReplaceOnContainer,
            NavigationKey.Forward -> {
                (addScreen?.view?.root)?.let { view ->
                    (addScreen.view as? ScreenAnimator ?: defaultAnimator).animateEnter(
                        view,
                        listener
                    )
                }
                (removeScreen?.view?.root)?.let { view ->
                    (removeScreen.view as? ScreenAnimator ?: defaultAnimator).animateOut(
                        view,
                        listener
                    )
                }
            }
            NavigationKey.Back,
            NavigationKey.BackToMark -> {
                (removeScreen?.view?.root)?.let { view ->
                    (removeScreen.view as? ScreenAnimator ?: defaultAnimator).animatePopOut(
                        view,
                        listener
                    )
                }
                (addScreen?.view?.root)?.let { view ->
                    (addScreen.view as? ScreenAnimator ?: defaultAnimator).animatePopEnter(
                        view,
                        listener
                    )
                }
            }
        }
    }
}
