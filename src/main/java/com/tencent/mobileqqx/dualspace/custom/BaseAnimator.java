/*
 * Base for one-shot view animations on a nineoldandroids AnimatorSet. start resets the target's
 * alpha, scale, translation and rotation to neutral values and lets the subclass fill animatorSet
 * in setupAnimators. It then applies the configured duration, interpolator, delay and listener,
 * binds the target and starts the set. The setters return this so configuration can be chained,
 * and their values take effect on the next start.
 */
package com.tencent.mobileqqx.dualspace.custom;

import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimator {

    /**
     * Defaults to 200 ms; it is applied to the whole set, which overrides the durations of the
     * individual animators.
     */
    protected long duration = 200;
    protected com.nineoldandroids.animation.AnimatorSet animatorSet;

    private Interpolator interpolator;
    private AnimatorListener listener;
    private long delay;
    /**
     * Holds the adapter currently registered on animatorSet, so the next start can remove it.
     */
    private com.nineoldandroids.animation.Animator.AnimatorListener listenerWrapper;

    public BaseAnimator() {
        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
    }

    /**
     * Resetting first makes each run begin from the untransformed view rather than from where a
     * previous animation left it.
     */
    public static void resetViewProperties(View view) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, 1f);
        com.nineoldandroids.view.ViewHelper.setScaleX(view, 1f);
        com.nineoldandroids.view.ViewHelper.setScaleY(view, 1f);
        com.nineoldandroids.view.ViewHelper.setTranslationX(view, 0f);
        com.nineoldandroids.view.ViewHelper.setTranslationY(view, 0f);
        com.nineoldandroids.view.ViewHelper.setRotation(view, 0f);
        com.nineoldandroids.view.ViewHelper.setRotationY(view, 0f);
        com.nineoldandroids.view.ViewHelper.setRotationX(view, 0f);
    }

    public BaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimator setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public BaseAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public BaseAnimator setListener(AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(View target) {
        startAnimation(target);
    }

    public abstract void setupAnimators(View target);

    protected void startAnimation(View target) {
        resetViewProperties(target);
        setupAnimators(target);
        animatorSet.setDuration(duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        // A zero or negative delay is skipped, leaving the set's existing start delay as it was.
        if (delay > 0) {
            animatorSet.setStartDelay(delay);
        }
        // The same animatorSet is reused across starts, so without this removal each start would
        // stack another wrapper and fire the callbacks repeatedly.
        if (listenerWrapper != null) {
            animatorSet.removeListener(listenerWrapper);
            listenerWrapper = null;
        }
        // With no listener set, no wrapper is added, so setListener(null) silences the callbacks
        // from the next start on.
        if (listener != null) {
            // The callbacks forward to start, end, cancel and repeat.
            listenerWrapper = new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationRepeat(animation);
                }
            };
            animatorSet.addListener(listenerWrapper);
        }
        animatorSet.setTarget(target);
        animatorSet.start();
    }

    public interface AnimatorListener {
        void onAnimationStart(com.nineoldandroids.animation.Animator animation);
        void onAnimationEnd(com.nineoldandroids.animation.Animator animation);
        void onAnimationCancel(com.nineoldandroids.animation.Animator animation);
        void onAnimationRepeat(com.nineoldandroids.animation.Animator animation);
    }
}
