// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// the one way every stand-in load ends: onError(ad, error) posted to the main looper, never inside
// the call, and given to the listener attached by then.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {
    interface Source {
        AdListener listener();
    }

    static void post(final Ad ad, final Source source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) listener.onError(ad, new AdError());
            }
        });
    }
}
