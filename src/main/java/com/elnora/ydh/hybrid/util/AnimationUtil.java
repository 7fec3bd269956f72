/*
 * Slides a view vertically with its ViewPropertyAnimator and reports each run to an optional
 * listener. Every callback is tagged true for a slide-in and false for a slide-out. Both methods
 * animate translationY to the given absolute offset, so the same view can be moved out and back by
 * passing different targets.
 */
package com.elnora.ydh.hybrid.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class AnimationUtil {
    private static final String TAG = "AnimationUtil";
    /**
     * Only slideIn reports onAnimationStart, and it does so synchronously before the animation
     * starts; a null view does nothing and fires no callbacks.
     */
    public static void slideIn(final View view, int top, final AnimationListener listener) {
        if (view != null) {
            if (listener != null ) {
                listener.onAnimationStart(true, view);
            }
            view.animate()
                    .translationY(top)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if(listener != null) {
                                listener.onAnimationCancel2(true, view, animation);
                            }

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationEnd2(true, view, animation);
                            }
                        }
                    })
                    .start();
        }
    }


    public static void slideOut(final View view, int top, final AnimationListener listener) {
        if (view != null) {
            view.animate()
                    .translationY(top)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if(listener != null) {
                                listener.onAnimationCancel2(false, view, animation);
                            }

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationEnd2(false, view, animation);
                            }
                        }
                    })
                    .start();
        }
    }

    public interface AnimationListener {
        void onAnimationStart(boolean in, View view);
        void onAnimationCancel2(boolean in, View view, Animator animation);
        void onAnimationEnd2(boolean in, View view, Animator animation);
    }
}
