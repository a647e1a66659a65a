/*
 * Treats a number as a SIP address if it contains "@" or "%40".
 */
package app.dialer.util;

public class SipAddressUtils {
    public static boolean isSipAddress(String number) {
        return number != null && (number.contains("@") || number.contains("%40"));
    }
}
