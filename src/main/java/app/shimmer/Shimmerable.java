package app.shimmer;

/**
 * Views that ShimmerAnimator drives. They must also expose a gradientX float property.
 */
public interface Shimmerable {

    boolean isReady();

    void setAnimationSetupCallback(ShimmerHelper.AnimationSetupCallback callback);

    void setShimmering(boolean isShimmering);
}
