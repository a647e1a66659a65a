// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// the error handed to AdListener.onError. The stand-ins never fill, so every load ends in one.
package com.facebook.ads;

/**
 * Has no members here, unlike the SDK's AdError, which carries an error code and message.
 */
public class AdError {
}
