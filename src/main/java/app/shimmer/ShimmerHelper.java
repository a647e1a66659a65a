package app.shimmer;

import android.view.View;

/**
 * Shimmer set-up shared by Shimmerable views.
 */
public class ShimmerHelper {

    /**
     * Told by a Shimmerable view once it is ready (has its size), so a waiting shimmer can start.
     */
    public interface AnimationSetupCallback {
        void onSetup(View view);
    }
}
