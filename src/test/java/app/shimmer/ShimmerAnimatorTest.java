/*
 * Checks that ShimmerAnimator waits for a view's setup callback before it starts, then sweeps the
 * view's gradient X across the view's width. The test view never reports ready and only records
 * the callback and the shimmering flag, so the test decides when setup happens.
 */
package app.shimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.romainpiel.shimmer.ShimmerViewHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShimmerAnimatorTest {

    /** A Shimmerable view that is not ready until it fires its setup callback. */
    public static class ShimmerView extends View implements Shimmerable {
        float gradientX;
        boolean shimmering;
        ShimmerViewHelper.AnimationSetupCallback callback;

        public ShimmerView(Context context) {
            super(context);
        }

        public void setGradientX(float gradientX) {
            this.gradientX = gradientX;
        }

        @Override
        public boolean isReady() {
            // Always false, so start must register a callback instead of starting at once.
            return false;
        }

        @Override
        public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback) {
            // Kept so that the test can fire setup itself.
            this.callback = callback;
        }

        @Override
        public void setShimmering(boolean shimmering) {
            this.shimmering = shimmering;
        }
    }

    @Test
    public void startWaitsForSetupThenSweepsGradientXToTheWidth() {
        Application app = RuntimeEnvironment.getApplication();
        ShimmerView view = new ShimmerView(app);
        // A width of 200 is the end value the sweep must reach.
        view.layout(0, 0, 200, 40);
        ShimmerAnimator shimmer = new ShimmerAnimator();

        shimmer.start(view);
        // Nothing runs before setup: the animator is idle and the flag is still false.
        assertFalse(shimmer.isRunning());
        assertFalse(view.shimmering);

        view.callback.onSetupAnimation(view);
        assertTrue(shimmer.isRunning());
        assertTrue(view.shimmering);
        // Robolectric plays an INFINITE animator once, so the sweep can be watched to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After idling past the sweep, the gradient sits exactly at the view's right edge.
        assertEquals(200f, view.gradientX, 0f);
    }
}
