// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// SDK start-up; the stand-in has nothing to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
