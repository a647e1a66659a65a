// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// the type every FAN ad implements.
package com.facebook.ads;

public interface Ad {
}
