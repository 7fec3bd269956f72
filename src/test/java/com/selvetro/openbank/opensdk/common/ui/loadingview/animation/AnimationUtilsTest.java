/*
 * Exercises the AnimationUtils helpers on sprites and on a plain ValueAnimator. start and stop
 * take any number of targets. isRunning is true when at least one given target runs, and false
 * when none is passed. start leaves an already started animator alone, and stop cancels a started
 * animator but not an idle one. Listener counters sit in one-element arrays because anonymous
 * classes can only capture final locals.
 */
package com.selvetro.openbank.opensdk.common.ui.loadingview.animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;

import com.selvetro.openbank.opensdk.common.ui.loadingview.sprite.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtilsTest {

    @Test
    public void startsAndStopsSprites() {
        Sprite first = new Sprite();
        Sprite second = new Sprite();
        AnimationUtils.start(first, second);
        assertTrue(first.isRunning() && second.isRunning());
        AnimationUtils.stop(first);
        assertFalse(AnimationUtils.isRunning(first));
        assertTrue(AnimationUtils.isRunning(first, second));
        AnimationUtils.stop(first, second);
        assertFalse(AnimationUtils.isRunning(first, second));
        assertFalse(AnimationUtils.isRunning());
    }

    @Test
    public void startedAnimatorIsNotRestartedAndIdleOneNotCancelled() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        final int[] cancels = {0};
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                cancels[0]++;
            }
        });
        // The animator was never started, so stopping it must not fire onAnimationCancel and the
        // count stays 0.
        AnimationUtils.stop(animator);
        assertEquals(0, cancels[0]);

        final int[] updates = {0};
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updates[0]++;
            }
        });
        AnimationUtils.start(animator);
        // The test relies on start() reporting at least one update at once, so a positive count
        // shows the animator began.
        assertTrue(updates[0] > 0);
        // a restart would set the value back to the start at once
        updates[0] = 0;
        AnimationUtils.start(animator);
        assertEquals(0, updates[0]);
        assertTrue(AnimationUtils.isRunning(animator));

        // This stop meets a started animator, so exactly one cancel is counted and isStarted turns
        // false.
        AnimationUtils.stop(animator);
        assertEquals(1, cancels[0]);
        assertFalse(AnimationUtils.isStarted(animator));
    }
}
