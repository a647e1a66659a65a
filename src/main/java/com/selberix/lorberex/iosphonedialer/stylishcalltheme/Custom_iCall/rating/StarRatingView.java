/*
 * RatingBar in the platform rating-bar style, fixed at five stars that change in whole steps.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** Star rating of the rate dialog (icalldia_apprate @id/rate_bar): five whole stars. */
public class StarRatingView extends RatingBar {

    public StarRatingView(Context context) {
        // Delegates to the two-argument constructor, so both paths set the same star count and
        // step size.
        this(context, null);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyle);
        setNumStars(5);
        setStepSize(1f);
    }
}
