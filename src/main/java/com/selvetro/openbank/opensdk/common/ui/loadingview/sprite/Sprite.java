/*
 * Wraps one ValueAnimator that runs from 0 to 1 over 1000 ms and repeats without end. start, stop
 * and isRunning all act on that animator through AnimationUtils.
 */
package com.selvetro.openbank.opensdk.common.ui.loadingview.sprite;

import android.animation.ValueAnimator;

import com.selvetro.openbank.opensdk.common.ui.loadingview.animation.AnimationUtils;

/**
 * One moving part of a loading view, driven by a repeating animator.
 */
public class Sprite {
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);

    public Sprite() {
        mAnimator.setDuration(1000);
        // INFINITE repeats mean the animator only ends through stop.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void start() {
        AnimationUtils.start(mAnimator);
    }

    public void stop() {
        AnimationUtils.stop(mAnimator);
    }

    public boolean isRunning() {
        return AnimationUtils.isRunning(mAnimator);
    }
}
