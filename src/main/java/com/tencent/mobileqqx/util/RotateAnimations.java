/*
 * Builds a loading-spinner animation. It turns the view one full circle around its own centre
 * every second, repeating forever at constant speed.
 */
package com.tencent.mobileqqx.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;

/**
 * 动画工具类
 */
public class RotateAnimations {

    @NonNull
    public static Animation createRotateAnimation() {
        // Pivots of 0.5 relative to self put the rotation centre in the middle of the view.
        RotateAnimation anim = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }
}
