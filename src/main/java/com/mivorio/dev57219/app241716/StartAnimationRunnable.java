/*
 * Starts an animation later while holding the view only weakly, so a pending post does not keep
 * the view alive. If the view has been collected, or the animation is null, nothing happens.
 */
package com.mivorio.dev57219.app241716;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class StartAnimationRunnable implements Runnable {
    private final WeakReference viewRef;
    private final Animation animation;

    public StartAnimationRunnable(final View view, final Animation animation) {
        this.viewRef = new WeakReference(view);
        this.animation = animation;
    }
    
    @Override
    public final void run() {
        final View view = (View)this.viewRef.get();
        // Gone views are skipped, while invisible ones are still animated.
        if (view != null && animation != null && view.getVisibility() != View.GONE) {
            view.startAnimation(animation);
        }
    }
}
