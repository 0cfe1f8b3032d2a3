/*
 * Scales the target view from normal size to one and a half times on both axes at once, over 200
 * milliseconds, using the animator set and duration inherited from BaseAnimator.
 */
package com.tencent.mobileqqx.dualspace.custom;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ScaleAnimator extends  BaseAnimator{
    /**
     * 规定动画持续时间
     */
    public ScaleAnimator() {
        duration = 200L;
    }

    @Override
    public void setupAnimators(View target) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(target,"scaleX", new float[]{1f, 1.5f}),
                ObjectAnimator.ofFloat(target,"scaleY", new float[]{1f,1.5f}));
    }
}
