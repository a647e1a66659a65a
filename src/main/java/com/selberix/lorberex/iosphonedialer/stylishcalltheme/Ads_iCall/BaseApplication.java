/*
 * Application base that only inherits MultiDexApplication's behavior, with nothing added to
 * onCreate.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall;

public class BaseApplication extends androidx.multidex.MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
