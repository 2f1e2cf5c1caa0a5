/* Stand-in for Flubber (com.appolica.flubber): builds view animations from presets. Only the two
 * presets the app uses are here: ZOOM_IN scales the view from 0 to full size while it fades in,
 * ZOOM_OUT the other way round. createFor builds a real ObjectAnimator. */
package com.appolica.flubber;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class Flubber {

    private Flubber() {
    }

    public static AnimationBody with() {
        return new AnimationBody();
    }

    public enum AnimationPreset {
        ZOOM_IN,
        ZOOM_OUT
    }

    public enum Curve {
        BZR_EASE_IN;

        public Interpolator getInterpolator() {
            return new PathInterpolator(0.42f, 0f, 1f, 1f);
        }
    }

    /** The settings of one animation; createFor makes it for a view. */
    public static final class AnimationBody {

        private AnimationPreset animation;
        private Curve interpolator;
        private long duration = 300;
        private long delay;
        private boolean autoStart;
        private Animator.AnimatorListener listener;

        private AnimationBody() {
        }

        public AnimationBody animation(AnimationPreset animation) {
            this.animation = animation;
            return this;
        }

        public AnimationBody interpolator(Curve interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationBody duration(long duration) {
            this.duration = duration;
            return this;
        }

        /** True to start the animation as soon as createFor makes it. */
        public AnimationBody autoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public AnimationBody delay(long delay) {
            this.delay = delay;
            return this;
        }

        public AnimationBody listener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public Animator createFor(View view) {
            if (animation == null) {
                throw new IllegalStateException("no animation preset given");
            }
            float from = animation == AnimationPreset.ZOOM_IN ? 0f : 1f;
            float to = 1f - from;
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to),
                    PropertyValuesHolder.ofFloat(View.ALPHA, from, to));
            animator.setDuration(duration);
            animator.setStartDelay(delay);
            if (interpolator != null) {
                animator.setInterpolator(interpolator.getInterpolator());
            }
            if (listener != null) {
                animator.addListener(listener);
            }
            if (autoStart) {
                animator.start();
            }
            return animator;
        }
    }
}
