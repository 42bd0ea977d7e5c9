/*
 * Runs a screen transition inside a container as one 0-to-1 ValueAnimator that drives the two
 * ViewAnimations on each frame. When the animation starts, the incoming and outgoing root views
 * are placed in the container in an order set by the navigation key. When it ends, the outgoing
 * root is removed and insets are requested again. Only one transition runs at a time: a new call
 * cancels the animator held in valueAnimator before starting its own.
 */
package com.elberex.core.container_manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.elberex.core.container_manager.animations.ViewAnimation
import com.elberex.router.navigation.NavigationKey
import com.elberex.screens.Screen
import com.elberex.screens.container_manager.ContainerManager
import java.util.LinkedList

class AnimatedContainerManager(
    private val animationIn: ViewAnimation,
    private val animationOut: ViewAnimation
) : ContainerManager {

    private val stack = LinkedList<Animator>()

    /**
     * Holds the running transition so the next call can cancel it; the end listener sets it back
     * to null.
     */
    internal var valueAnimator: ValueAnimator? = null

    override fun applyViewChanges(
        key: NavigationKey,
        container: ViewGroup,
        addScreen: Screen<*, *, *, *, *>?,
        removeScreen: Screen<*, *, *, *, *>?
    ) {
        // Cancelling a ValueAnimator also runs its end listener, so the previous outgoing view is
        // removed before this transition adds its views.
        valueAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { animation ->
            when (key) {
                NavigationKey.NewRoot,
                NavigationKey.Replace,
                NavigationKey.ReplaceOnContainer,
                NavigationKey.Forward -> {
                    addScreen?.view?.root?.let { child ->
                        animationIn.update(child, if(container.childCount > 1 ) animation.animatedFraction else 1f)
                    }
                    removeScreen?.view?.root?.let { child ->
                        animationOut.update(child, animation.animatedFraction)
                    }
                }
                NavigationKey.Back,
                NavigationKey.BackToMark -> {
                    // Going back plays both animations in reverse: at fraction 0.25 each view gets
                    // 0.75, so the returning screen retraces its out animation and the leaving
                    // screen its in animation.
                    addScreen?.view?.root?.let { child ->
                        animationOut.update(child, 1f - animation.animatedFraction)
                    }
                    removeScreen?.view?.root?.let { child ->
                        animationIn.update(child, 1f - animation.animatedFraction)
                    }
                }
            }
        }
        animator.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    when (key) {
                        NavigationKey.NewRoot,
                        NavigationKey.Replace,
                        NavigationKey.ReplaceOnContainer,
                        NavigationKey.Forward -> {
                            // The new screen goes to index 0, beneath the outgoing one, which
                            // stays drawn on top while it animates out.
                            addScreen?.view?.root?.let { child ->
                                container.addView(child, 0)
                            }
                            removeScreen?.view?.root?.let { child ->
                                container.addIfAbsent(child)
                            }
                        }
                        NavigationKey.Back,
                        NavigationKey.BackToMark -> {
                            // On back the leaving screen sits at the bottom and the returning
                            // screen is appended above it.
                            removeScreen?.view?.root?.let { child ->
                                container.addIfAbsent(child, 0)
                            }
                            addScreen?.view?.root?.let { child ->
                                container.addView(child)
                            }
                        }
                    }
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    removeScreen?.view?.root?.let { child ->
                        container.removeView(child)
                    }
                    ViewCompat.requestApplyInsets(container)
                    valueAnimator = null
                }
            }
        )
        valueAnimator = animator
        valueAnimator?.start()
    }
}
