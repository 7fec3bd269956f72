/*
 * Static helpers that start, stop and query groups of Sprite objects and single animators. They
 * choose calls by API level: from API 19 up they use isRunning and cancel, while older levels use
 * isStarted and end.
 */
package com.selvetro.openbank.opensdk.common.ui.loadingview.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.selvetro.openbank.opensdk.common.ui.loadingview.sprite.Sprite;

/**
 * Animation utils, provider some easy methods
 */
public class AnimationUtils {
    public static void start(Sprite... sprites) {
        for (Sprite sprite : sprites) {
            sprite.start();
        }
    }

    public static void stop(Sprite... sprites) {
        for (Sprite sprite : sprites) {
            sprite.stop();
        }
    }

    /**
     * Returns true as soon as one sprite is running. An empty argument list returns false.
     */
    public static boolean isRunning(Sprite... sprites) {
        boolean isRunning = false;
        for (Sprite sprite : sprites) {
            if (sprite.isRunning()) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    //ValueAnimator
    public static boolean isRunning(ValueAnimator animator) {

        // Below API 19, an animator that has started but is still in its start delay counts as
        // running.
        return android.os.Build.VERSION.SDK_INT >= 19 ? animator.isRunning() : animator.isStarted();
    }

    public static boolean isStarted(ValueAnimator animator) {

        return animator.isStarted();
    }

    public static void start(Animator animator) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            if (animator instanceof ValueAnimator)
                if (isStarted((ValueAnimator) animator)) return;
            animator.start();
        }
    }

    public static void stop(Animator animator) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // On API 19 and up, an animator that is not running is left untouched. A running one
            // is cancelled, stopping where it is rather than jumping to its end value. Older
            // levels call end instead.
            if (!animator.isRunning()) return;
            animator.cancel();
            return;
        }
        animator.end();
    }
}
