/*
 * One-method listener whose onComplete signals completion without passing any data.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall;

public interface Callback {
    void onComplete();
}
