/*
 * Lets a view report readiness, defer animation setup, and toggle shimmering.
 */
package app.shimmer;

import com.romainpiel.shimmer.ShimmerViewHelper;

public interface Shimmerable {

    boolean isReady();

    void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback);

    void setShimmering(boolean isShimmering);
}
