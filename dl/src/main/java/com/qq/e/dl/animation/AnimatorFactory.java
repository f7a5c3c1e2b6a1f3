/*
 * Builds a property animator for a view from a parsed AnimationConfig. createAnimator looks up the
 * config's id in a static table that holds only id 1. The matching PropertyAnimatorBase supplies
 * values holders, and the base class wraps them in an ObjectAnimator. That base class then copies
 * the config's timing and repeat settings and adds a listener that holds each repeat for a delay.
 */
package com.qq.e.dl.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.qq.e.dl.parser.AnimationConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes a view's animator from an animation config: the animator kind is chosen by the config's
 * id, its values by that kind, its interpolator by InterpolatorFactory. Unknown ids give null.
 */
public class AnimatorFactory {
    /**
     * The map is filled once in the static initializer and only read afterwards.
     */
    private static final Map<Integer, PropertyAnimatorBase> animators;

    static {
        animators = new HashMap<>();
        animators.put(1, new TranslationAnimator());
    }

    public static Animator createAnimator(View view, AnimationConfig animationConfig) {
        PropertyAnimatorBase animator = animators.get(animationConfig.id);
        return animator == null ? null : animator.createAnimator(view, animationConfig);
    }

    /**
     * Subclasses supply only the values holders; timing, interpolator and repeat delay are applied
     * the same way for every kind.
     */
    abstract static class PropertyAnimatorBase {

        // Null when the config gives nothing to animate
        abstract PropertyValuesHolder[] createValuesHolders(AnimationConfig animationConfig);

        Animator createAnimator(final View view, final AnimationConfig animationConfig) {
            PropertyValuesHolder[] holders = createValuesHolders(animationConfig);
            // Nothing to animate is answered with null, the same as an unknown id.
            if (holders == null) {
                return null;
            }
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holders);
            animator.setDuration(animationConfig.duration);
            animator.setStartDelay(animationConfig.startDelay);
            animator.setRepeatCount(animationConfig.repeatCount);
            animator.setRepeatMode(animationConfig.repeatMode);
            animator.setInterpolator(InterpolatorFactory.createInterpolator(animationConfig));
            // A repeatDelay of zero or less adds no listener, so repeats run straight on.
            if (animationConfig.repeatDelay > 0) {
                // Each repeat waits repeatDelay ms before it runs on
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(final Animator animation) {
                        // At each repeat the animator is paused and a task posted on the view
                        // resumes it after repeatDelay ms. For example, repeatCount 2 with
                        // repeatDelay 100 gives two 100 ms holds.
                        animation.pause();
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animation.resume();
                            }
                        }, animationConfig.repeatDelay);
                    }
                });
            }
            return animator;
        }
    }
}
