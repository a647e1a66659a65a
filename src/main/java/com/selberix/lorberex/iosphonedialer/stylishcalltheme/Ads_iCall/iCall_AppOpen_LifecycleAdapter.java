/*
 * Passes process lifecycle events on to iCall_AppOpen, forwarding only ON_START to its onStart.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class iCall_AppOpen_LifecycleAdapter implements GeneratedAdapter {
    final iCall_AppOpen appOpen;

    iCall_AppOpen_LifecycleAdapter(iCall_AppOpen receiver) {
        this.appOpen = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Ignored for the catch-all onAny pass. When a logger is given, it must approve the call,
        // so onStart runs once per event.
        if (!onAny && event == Lifecycle.Event.ON_START && (!hasLogger || logger.approveCall("onStart", 1))) {
            this.appOpen.onStart();
        }
    }
}
