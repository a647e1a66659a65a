/*
 * Sweeps a Shimmerable view's gradientX property across its width with an ObjectAnimator. If the
 * view is not ready yet, start waits for the view's setup callback. When the animation ends, the
 * view's shimmering flag is cleared, a redraw is posted and the animator is dropped, so isRunning
 * returns false and start can run again. The setters return this for chaining and take effect on
 * the next start.
 */
package app.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

import com.romainpiel.shimmer.ShimmerViewHelper;

public class ShimmerAnimator {

    private ObjectAnimator animator;
    private Animator.AnimatorListener listener;

    /**
     * -1 is the ValueAnimator value for infinite repeats, so by default the sweep loops until it
     * is cancelled.
     */
    private int repeatCount = -1;
    private long duration = 1000;
    private long startDelay = 0;
    // 1 runs the gradient from right to left, anything else from left to right
    private int direction = 0;

    /**
     * Returns false before the first sweep has been built and after one has ended, since the
     * animator is then null.
     */
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public ShimmerAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ShimmerAnimator setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public <V extends View & Shimmerable> void start(final V view) {
        if (isRunning()) {
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ((Shimmerable) view).setShimmering(true);
                // Width is read when the runnable runs, after the view is ready; for a 300 px wide
                // view the sweep goes 0 to 300, or 300 to 0 when direction is 1.
                float start = 0;
                float end = view.getWidth();
                if (direction == 1) {
                    start = view.getWidth();
                    end = 0;
                }
                // ObjectAnimator finds the setter for gradientX on the view by name, so the view
                // must provide a setGradientX method that takes a float.
                animator = ObjectAnimator.ofFloat(view, "gradientX", start, end);
                animator.setRepeatCount(repeatCount);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ((Shimmerable) view).setShimmering(false);
                        // postInvalidateOnAnimation needs API 16, so older devices use
                        // postInvalidate. Nulling the field lets isRunning report false.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { view.postInvalidate();} else { view.postInvalidateOnAnimation();} ShimmerAnimator.this.animator = null; }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                // The caller's listener is added after the internal one.
                if (listener != null) {
                    animator.addListener(listener);
                }

                animator.start();
            }
        };
        // A view that is not ready calls back once its setup is done, and the sweep starts then.
        Shimmerable shimmerable = (Shimmerable) view;
        if (!shimmerable.isReady()) {
            shimmerable.setAnimationSetupCallback(new ShimmerViewHelper.AnimationSetupCallback() {
                @Override
                public void onSetupAnimation(View view) {
                    r.run();
                }
            });
        } else {
            r.run();
        }

    }

}
