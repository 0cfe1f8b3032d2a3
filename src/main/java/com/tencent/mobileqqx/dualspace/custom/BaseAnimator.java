package com.tencent.mobileqqx.dualspace.custom;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * Subclasses supply setupAnimators; the setters return this so calls can be chained.
 */
public abstract class BaseAnimator {

    protected long duration = 200;
    protected d.h.a.d_2 animatorSet;

    private Interpolator interpolator;
    private AnimatorListener listener;
    private long delay;

    public BaseAnimator() {
        animatorSet = new d.h.a.d_2();
    }

    public static void resetViewProperties(View view) {
        d.h.c.a.a(view, 1f);
        d.h.c.a.g(view, 1f);
        d.h.c.a.h(view, 1f);
        d.h.c.a.i(view, 0f);
        d.h.c.a.j(view, 0f);
        d.h.c.a.d(view, 0f);
        d.h.c.a.f(view, 0f);
        d.h.c.a.e(view, 0f);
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

    /**
     * Delegates to startAnimation, which fixes the order of the steps.
     */
    public void start(View target) {
        startAnimation(target);
    }

    public abstract void setupAnimators(View target);

    protected void startAnimation(View target) {
        // The reset runs before setupAnimators so each run starts from the state
        // resetViewProperties leaves.
        resetViewProperties(target);
        setupAnimators(target);
        // Duration defaults to 200 unless setDuration changed it.
        animatorSet.a(duration);
        if (interpolator != null) {
            animatorSet.a(interpolator);
        }
        // A delay of 0 or less is skipped.
        if (delay > 0) {
            animatorSet.b(delay);
        }
        // The listener in place at start time is wrapped; one set later does not reach this run.
        if (listener != null) {
            // The callbacks a, b, c and d forward to start, end, cancel and repeat in that order.
            animatorSet.a(new d.h.a.a.a_2() {
                @Override
                public void a(d.h.a.a animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void b(d.h.a.a animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void c(d.h.a.a animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void d(d.h.a.a animation) {
                    listener.onAnimationRepeat(animation);
                }
            });
        }
        // The target is given only after all settings are applied.
        animatorSet.a(target);
        animatorSet.k();
    }

    public interface AnimatorListener {
        void onAnimationStart(d.h.a.a animation);
        void onAnimationEnd(d.h.a.a animation);
        void onAnimationCancel(d.h.a.a animation);
        void onAnimationRepeat(d.h.a.a animation);
    }
}
